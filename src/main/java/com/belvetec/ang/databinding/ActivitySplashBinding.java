/*
 * Binds the splash screen layout to typed fields in the same way: inflate builds the
 * activity_splash view tree and passes it to bind, which requires the image and title children and
 * returns them with the root.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ActivitySplashBinding implements ViewBinding {
   private final ConstraintLayout rootView;
   public final ImageView imageView;
   public final TextView txtTitle;

   private ActivitySplashBinding(ConstraintLayout rootView, ImageView imageView, TextView txtTitle) {
      this.rootView = rootView;
      this.imageView = imageView;
      this.txtTitle = txtTitle;
   }

   /**
    * The title is searched only after the image is found, and id tracks the current lookup, so the
    * exception names whichever of the two is missing first.
    */
   public static ActivitySplashBinding bind(View view) {
      int id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView != null) {
         id = R.id.txtTitle;
         TextView txtTitle = ViewBindings.findChildViewById(view, id);
         if (txtTitle != null) {
            return new ActivitySplashBinding((ConstraintLayout)view, imageView, txtTitle);
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static ActivitySplashBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates without attaching, then adds the view to parent only when asked, so attachToParent
    * true requires a non-null parent.
    */
   public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.activity_splash, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
