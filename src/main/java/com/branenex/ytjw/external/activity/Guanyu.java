/*
 * Shows the About screen: the window title is hidden, the layout's title text is set, and the left
 * header button is shown as a back arrow that simply finishes this activity and returns to the
 * previous screen.
 */
package com.branenex.ytjw.external.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branenex.ytjw.external.R;

public class Guanyu extends ActivitySupport {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.guanyu );
        TextView back = (TextView) findViewById(R.id.btn_left);
        back.setBackgroundResource(R.drawable.fanhuianniu_l);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText("关于");
    }
}
