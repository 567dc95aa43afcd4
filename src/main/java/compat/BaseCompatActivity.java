package compat;

import androidx.appcompat.app.AppCompatActivity;

public class BaseCompatActivity extends AppCompatActivity {
}
