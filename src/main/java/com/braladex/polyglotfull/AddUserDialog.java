/*
 * Asks for a new user's name. Adding a non-empty name creates the user, makes it the current user
 * and returns to Main; cancel just closes the screen.
 */
package com.braladex.polyglotfull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.braladex.polyglotfull.engine.OperationResult;

/**
 * Диалог создания пользователя
 */
public class AddUserDialog extends Activity implements View.OnClickListener {
	private EditText userName;
	private Button addButton;
	private Button cancelButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_user);
		userName = (EditText) findViewById(R.id.userName);
		addButton = (Button) findViewById(R.id.add);
		cancelButton = (Button) findViewById(R.id.cancel);
		((View) addButton.getParent()).setVisibility(View.VISIBLE);
		
		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.add:
			String name = userName.getText().toString();
			// An empty name is ignored and the dialog stays open.
			if (name.length() != 0) {
				OperationResult user = Program.store.addUser(name);
				// When addUser returns null nothing happens, so the user can edit the name and try
				// again.
				if (user != null) {
					Program.saveCurrentUser(user);
					Intent intent = new Intent(this, Main.class);
					// If Main is already in the task, CLEAR_TOP removes the activities above it,
					// this dialog included, rather than stacking another Main.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);					
				}
			}
			break;
			
		case R.id.cancel:
			finish();
			break;
		}
	}
}
