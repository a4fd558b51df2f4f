/*
 * Units for a height value: centimetres or inches.
 */
package com.galrevio.pharmapedia

enum class HeightUnit {
    CM,
    IN
}
