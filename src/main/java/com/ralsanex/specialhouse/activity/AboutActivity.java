/*
 * Shows the app's about text, fetched in the background into a TextView that is added to the
 * inherited viewCount container while a wait dialog is shown.
 */
package com.ralsanex.specialhouse.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.TextActivity;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.MyToast;

public class AboutActivity extends TextActivity implements View.OnClickListener {
	TextView info;

	@Override
	protected void init() {
		info = new TextView(getApplicationContext());
		viewCount.addView(info);
		info.setPadding(15, 15, 15, 30);
		info.setTextColor(0xf0222222);
		info.setTextSize(getResources().getDimension(R.dimen.register_edittextsize));
		showDialog();
		// The argument is ignored; the task reads the text through JsonParser.
		new GetAboutTask().execute("");
	}

	class GetAboutTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String aboutInfo = null;
			try {
				aboutInfo = JsonParser.getAboutInfo(getApplicationContext());
			} catch (NoConnectionException e) {
				// A fixed marker string carries the no-connection case to onPostExecute, kept
				// apart from null, which means nothing was returned.
				aboutInfo = "noconnection";
				e.printStackTrace();
			}
			return aboutInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			closeDialog();
			if(result==null){
				new MyToast(getApplicationContext()).showToast(getString(R.string.notfound_err));
			}else if(!result.equals("noconnection")){
				// 将文本中的"\n"转义序列替换为换行
				char[] infos = result.toCharArray();
				StringBuffer buffer = new StringBuffer();
				for(int i=0;i<infos.length;i++){
					// The bounds check keeps a trailing lone backslash as it is; e.g. the
					// characters a, backslash, n, b become a, line break, b.
					if(infos[i] == '\\' && i+1 < infos.length && infos[i+1] == 'n'){
						buffer.append('\n');
						i++;
					}else{
						buffer.append(infos[i]);
					}
				}
				info.setText(buffer.toString());
			}else{
				new MyToast(getApplicationContext()).showToast((getString(R.string.noconnection_tip)));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left: {
			finish();
		}
			break;
		default:
			break;
		}

	}

}
