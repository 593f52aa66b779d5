/*
 * An empty package-level class with no fields, methods or constructors.
 */
package com.solterio.calendar.layout;

class TimeBoundsLayoutEditor$1 {}
