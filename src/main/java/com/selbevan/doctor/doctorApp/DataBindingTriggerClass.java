/*
 * Declares an empty public class with no fields or methods.
 */
package com.selbevan.doctor.doctorApp;

public class DataBindingTriggerClass {
}
