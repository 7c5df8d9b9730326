/*
 * Lists the size kinds that a SizeNameBean can be tagged with.
 */
package com.bratalia.idphoto.bean

enum class SizeType {
    ONE_INCH,
    SMALL_ONE_INCH,
    BIG_ONE_INCH,
    TWO_INCH,
    SMALL_TWO_INCH,
    ID_CARD,
    DRIVING_LICENSE,
    PASSPORT,
    STUDENT_ID_CARD
}
