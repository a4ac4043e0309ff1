/*
 * Static helpers that produce random ints, past dates, eight-letter words, UUID strings and opaque
 * colours, with no state shared between calls.
 */
package com.lanvevo.videoedit.music.pojo

import android.graphics.Color
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.UUID

class Randomiser {

    companion object {
         fun int(min: Int, max: Int): Int {
            // Shuffles every value in the inclusive range and takes the last, so int(1, 3) yields
            // 1, 2 or 3; if min is above max the range is empty and last() throws.
            return (min..max).shuffled().last()
        }

         fun date(): String {
            val calendar = Calendar.getInstance()
            // Steps back 0 to 1000 days from today, then formats the result as day/month/year.
            calendar.add(Calendar.DAY_OF_YEAR, -int(0, 1000))
            return SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(calendar.time)
        }

         fun word(): String {
            // The letters come from a single shuffle of the alphabet, so the eight never repeat,
            // and the first is upper-cased.
            return ('a'..'z').toList().shuffled().subList(0, 8).joinToString("").capitalize()
        }

         fun message(): String {
            return UUID.randomUUID().toString()
        }

         fun colour(): Int {
            val rnd = Random()
            // Alpha 255 keeps the colour opaque, and nextInt(256) gives each channel a value from
            // 0 to 255.
            return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
        }
    }


}
