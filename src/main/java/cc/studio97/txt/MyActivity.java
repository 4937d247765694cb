/*
 * Empty base class that the app's screens extend instead of AppCompatActivity directly.
 */
package cc.studio97.txt;

import androidx.appcompat.app.AppCompatActivity;

public class MyActivity extends AppCompatActivity {
}
