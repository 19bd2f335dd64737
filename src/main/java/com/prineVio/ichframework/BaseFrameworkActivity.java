package com.prineVio.ichframework;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the framework's activities.
 */
public class BaseFrameworkActivity extends AppCompatActivity {
}
