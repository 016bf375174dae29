package com.pelrelor.androidapp.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrelor.androidapp.entity.User;

import org.litepal.LitePalApplication;

/**
 * The manifest's application. Starts the image loader and the database, and holds the logged-in
 * user, which is null until a login or register succeeds.
 */
public class CustomApplication extends Application {

	private User user;

	@Override
	public void onCreate() {
		super.onCreate();
		LitePalApplication.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the user given to setUser, or null.
	 */
	public User getCurrentUser() {
		return user;
	}
}
