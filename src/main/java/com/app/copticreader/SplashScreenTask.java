/*
 * Runs in the AsyncTask order. onPreExecute shows the splash dialog on the UI thread.
 * doInBackground runs the job on a worker thread. onPostExecute then runs the follow-up and fades
 * the dialog, both on the UI thread.
 */
package com.app.copticreader;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Shows the splash screen while a job runs in the background, then runs the follow-up on the UI
 * thread and fades the splash screen out.
 */
public class SplashScreenTask extends AsyncTask<Void, Void, Void>
{
	private Activity			m_oActivity;
	private Runnable			m_oBackgroundJob;
	private Runnable			m_oFollowUp;
	private SplashScreenDialog	m_oDialog;

	public SplashScreenTask(Activity oActivity, Runnable oBackgroundJob, Runnable oFollowUp)
	{
		m_oActivity = oActivity;
		m_oBackgroundJob = oBackgroundJob;
		m_oFollowUp = oFollowUp;
	}

	@Override
	protected void onPreExecute()
	{
		m_oDialog = new SplashScreenDialog(m_oActivity, null);
		m_oDialog.show();
	}

	@Override
	protected Void doInBackground(Void... oParams)
	{
		// Runs off the UI thread, so the job must not touch views.
		m_oBackgroundJob.run();
		return null;
	}

	@Override
	protected void onPostExecute(Void oResult)
	{
		// The follow-up runs before the fade starts, so it can set up the screen while the splash
		// still covers it.
		m_oFollowUp.run();
		m_oDialog.fadeOut();
	}
}
