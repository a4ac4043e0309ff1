/*
 * Empty ViewModel with no state or behaviour beyond the base class.
 */
package com.lanvevo.videoedit.music.viewmodel

import androidx.lifecycle.ViewModel

class MusicViewModel : ViewModel()
