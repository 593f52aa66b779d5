/*
 * Declares a public class that adds no fields or methods of its own.
 */
package com.solterio.calendar.activity.view;

public class ContainerActivity
{
}
