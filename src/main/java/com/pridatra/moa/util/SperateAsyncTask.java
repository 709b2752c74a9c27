/*
 * Runs doInBackground on a BackgroundThreadExecutor thread and posts onPreExecute and
 * onPostExecute to the thread of the given uiHandler.
 */
package com.pridatra.moa.util;

import android.os.Handler;

public abstract class SperateAsyncTask<Params,Progress,Result> {
	private BackgroundThreadExecutor bgThreadExecutor;
	private Handler uiHandler;
	private Result result;
	
	public SperateAsyncTask(final BackgroundThreadExecutor bgThreadExecutor, final Handler uiHandler){
		this.bgThreadExecutor=bgThreadExecutor;
		this.uiHandler=uiHandler;
	}
	protected void onPreExecute(){
		
	}
	protected abstract Result doInBackground(final Params... params);
	
	protected void onPostExecute(final Result result){
		
	}
	public SperateAsyncTask<Params, Progress, Result> execute(final Params... params){
		// onPreExecute is only posted, so doInBackground may start before it has run.
		uiHandler.post(new Runnable(){
			@Override
			public void run(){
				SperateAsyncTask.this.onPreExecute();
			}
		});
		bgThreadExecutor.execute(new Runnable(){
			@Override
			public void run(){
				try{
					result = SperateAsyncTask.this.doInBackground(params);
				}finally{
					uiHandler.post(new Runnable(){
						@Override
						public void run(){
							SperateAsyncTask.this.onPostExecute(result);
						}
					});
				}
			}
		});
		return this;
	}
}
