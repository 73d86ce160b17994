/*
 * Intro screen. Its start button, through InfoActivityClickListener, calls handleButtonClick,
 * which opens LoginActivity and finishes this activity so that back from the login screen does not
 * return here.
 */
package com.obvavex.bmb.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

/**
 * Schermata di presentazione del primo avvio: il pulsante porta al login.
 */
public class InfoActivity extends AbsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		MasterButton startButton = (MasterButton) findViewById(R.id.btn_start);
		startButton.setText(R.string.info_start);
		startButton.setOnClickListener(new InfoActivityClickListener(this));
	}

	final void handleButtonClick() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
