/*
 * Declares an activity that adds nothing to AppCompatActivity.
 */
package com.bravator.admin.vista;

import android.support.v7.app.AppCompatActivity;

public class Notification extends AppCompatActivity {
}
