/*
 * Static pass-throughs to Glide: each method calls the Glide static of the same name and returns
 * its result unchanged. The with overloads cast the request manager they get back to
 * GlideRequests, so callers receive the app's request type. No state is kept here; it all lives in
 * Glide's own singleton.
 */
package com.tellato.emoticonmaker.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to {@link Glide} and return the app's {@link GlideRequests}.
 */
@SuppressWarnings("unused")
public final class GlideApp {
  /**
   * The private constructor stops anyone creating an instance; the class is used only through its
   * static methods.
   */
  private GlideApp() { }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // May return null, as @Nullable marks, when no cache directory is available.
    return Glide.getPhotoCacheDir(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  @NonNull
  public static Glide get(@NonNull Context context) {
    // Glide.get builds the singleton the first time it is called.
    return Glide.get(context);
  }

  @Deprecated
  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    // Deprecated; the context and builder overload below replaces it.
    Glide.init(glide);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    Glide.init(context, builder);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    // For tests: releases the Glide singleton so the next test can start from a fresh one.
    Glide.tearDown();
  }

  /**
   * @see Glide#with(Context)
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // The cast succeeds only if the request manager Glide returns really is a GlideRequests; if it
    // is not, it throws ClassCastException. The other with overloads cast the same way.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see Glide#with(Activity)
   */
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(Fragment)
   */
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // This overload takes the platform android.app.Fragment; the next one takes the
    // support-library Fragment.
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(android.support.v4.app.Fragment)
   */
  @NonNull
  public static GlideRequests with(@NonNull android.support.v4.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(View)
   */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    // For a View, Glide ties the request to the fragment or activity that holds the view.
    return (GlideRequests) Glide.with(view);
  }
}
