/*
 * Binds the login screen layout to typed fields. inflate builds the view tree from the
 * activity_login layout and hands it to bind. bind looks up every required child by id and wraps
 * them, together with the root, in one object with final fields. A binding exists only when all
 * seven children are found; otherwise bind throws, so callers get either a complete set of views
 * or an exception.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

public final class ActivityLoginBinding implements ViewBinding {
   public final Button btnSubmit;
   public final Button buyPlan;
   public final LinearLayout mainLayout;
   public final TextInputLayout password;
   public final ProgressBar progressBar;
   public final Button redirectToSite;
   private final ConstraintLayout rootView;
   public final TextInputLayout userName;

   private ActivityLoginBinding(ConstraintLayout rootView, Button btnSubmit, Button buyPlan, LinearLayout mainLayout, TextInputLayout password, ProgressBar progressBar, Button redirectToSite, TextInputLayout userName) {
      this.rootView = rootView;
      this.btnSubmit = btnSubmit;
      this.buyPlan = buyPlan;
      this.mainLayout = mainLayout;
      this.password = password;
      this.progressBar = progressBar;
      this.redirectToSite = redirectToSite;
      this.userName = userName;
   }

   /**
    * Each lookup runs only if the previous one found its view, and id is reassigned just before
    * each lookup. So when a lookup returns null, id still holds that view's id and the exception
    * names the first missing one. For example, if buyPlan is absent, the message names the buyPlan
    * id and the remaining five are never searched.
    */
   public static ActivityLoginBinding bind(View view) {
      int id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(view, id);
      if (btnSubmit != null) {
         id = R.id.buyPlan;
         Button buyPlan = ViewBindings.findChildViewById(view, id);
         if (buyPlan != null) {
            id = R.id.mainLayout;
            LinearLayout mainLayout = ViewBindings.findChildViewById(view, id);
            if (mainLayout != null) {
               id = R.id.password;
               TextInputLayout password = ViewBindings.findChildViewById(view, id);
               if (password != null) {
                  id = R.id.progressBar;
                  ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                  if (progressBar != null) {
                     id = R.id.redirectToSite;
                     Button redirectToSite = ViewBindings.findChildViewById(view, id);
                     if (redirectToSite != null) {
                        id = R.id.userName;
                        TextInputLayout userName = ViewBindings.findChildViewById(view, id);
                        if (userName != null) {
                           // The root is cast to ConstraintLayout, so a root of any other type
                           // fails here with a ClassCastException.
                           return new ActivityLoginBinding((ConstraintLayout)view, btnSubmit, buyPlan, mainLayout, password, progressBar, redirectToSite, userName);
                        }
                     }
                  }
               }
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   public static ActivityLoginBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * The view is inflated with attach set to false and added by hand afterwards, so parent only
    * supplies layout parameters; attachToParent true needs a non-null parent because addView is
    * called on it.
    */
   public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.activity_login, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
