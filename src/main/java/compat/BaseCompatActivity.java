package compat;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under the name the main screen uses. */
public class BaseCompatActivity extends AppCompatActivity {
}
