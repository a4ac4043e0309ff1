/*
 * An empty ViewModel subclass with no state or behavior of its own.
 */
package com.lanvevo.videoedit.adapter.viewModel

import androidx.lifecycle.ViewModel

class VideoViewModel : ViewModel() {
}
