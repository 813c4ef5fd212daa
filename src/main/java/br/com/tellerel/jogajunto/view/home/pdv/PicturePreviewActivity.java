/*
 * Shows the activity_pdv_picture_preview layout and binds it with ButterKnife, which must come
 * after setContentView so that the views exist.
 */
package br.com.tellerel.jogajunto.view.home.pdv;

import android.os.Bundle;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;

import butterknife.ButterKnife;

public class PicturePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdv_picture_preview);
        ButterKnife.bind(this);
    }

}
