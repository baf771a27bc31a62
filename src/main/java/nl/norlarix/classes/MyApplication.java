/*
 * When the process starts, initializes AppManager with the application context and RequestManager
 * with this Application, before any activity is created.
 */
package nl.norlarix.classes;

import android.app.Application;

import nl.norlarix.utils.AppManager;
import nl.norlarix.utils.RequestManager;

public class MyApplication extends Application {

	public MyApplication() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppManager.init(getApplicationContext());
		RequestManager.init(this);

	}
}
