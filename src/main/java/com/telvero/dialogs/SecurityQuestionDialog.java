package com.telvero.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnedor.lib.Logger;
import com.telvero.adapter.TextSpinnerAdapter;
import com.telvero.utils.AppSettings;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Lets the user pick one of the confirm_questions entries and type its answer. Both are stored in
 * AppSettings only when OK is pressed with a non-empty answer.
 */
public class SecurityQuestionDialog extends Dialog {
    Spinner questionSpinner;
    Context context;
    Button cancelButton;
    EditText answerText;
    String[] questions;
    TextView answerInformText;
    private int selectedIndex;
    Button okButton;
    TextView resultView;


    public SecurityQuestionDialog(Context context, TextView resultView) {
        super(context);
        this.context = context;
        this.resultView = resultView;
        // Spinner positions map one-to-one onto this array, so the stored question number indexes
        // it directly.
        questions = context.getResources().getStringArray(R.array.confirm_questions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//to remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_security_question_app);
        questionSpinner = (Spinner) findViewById(R.id.questionSpinner);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        answerText = (EditText) findViewById(R.id.answerText);
        answerInformText = (TextView) findViewById(R.id.answerInformText);

        TextSpinnerAdapter adapter = new TextSpinnerAdapter(context, questions);
        questionSpinner.setAdapter(adapter);
        // The stored number must be a valid position in questions, because it preselects the
        // spinner and later indexes the array on OK.
        selectedIndex = AppSettings.getInstance(context).getSecurityQuestionNum();

        Logger.logDebug(" Current Question Number === " + selectedIndex);
        questionSpinner.setSelection(selectedIndex);

        answerText.setText(AppSettings.getInstance(context).getSecurityQuestionKey());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty answer only reveals the hint text and keeps the dialog open. Nothing is
                // saved.
                if (answerText.getText().toString() == null || answerText.getText().toString().isEmpty()) {
                    answerInformText.setVisibility(View.VISIBLE);
                } else {
                    answerInformText.setVisibility(View.GONE);
                    AppSettings.getInstance(context).setSecurityQuestionNum(selectedIndex);
                    AppSettings.getInstance(context).setSecurityQuestionKey(answerText.getText().toString());
                    if (resultView != null) {
                        resultView.setVisibility(View.VISIBLE);
                        // resultView is optional. When given, it shows the chosen question text.
                        resultView.setText(questions[selectedIndex]);
                    }
                    dismiss();
                }
            }
        });

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Keeps selectedIndex in step with the spinner, so OK saves the question that is
                // shown.
                selectedIndex = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // This window type layers the dialog above application windows and needs the system alert
        // window permission.
        getWindow ().setType (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);

    }
}
