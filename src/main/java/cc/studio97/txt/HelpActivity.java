/*
 * Inflates the static help layout and sets the header colour; there is no other behaviour.
 */
package cc.studio97.txt;

import android.os.Bundle;

import cc.studio97.txt.tool.MyTools;

public class HelpActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        MyTools.setHeadColor(this,R.color.back);
    }
}
