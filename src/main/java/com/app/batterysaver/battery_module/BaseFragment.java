/*
 * Gives fragments three fixed groups of app package names: email, shopping and social. Each call
 * builds a new `ArrayList`, so a caller may add or remove entries without affecting other callers
 * or later calls. Matching a notification or app against a group is left to the caller, for
 * example with `contains` on a package name.
 */
package com.app.batterysaver.battery_module;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

  public ArrayList<String> getEmailPackages() {
    // Holds five email client package names.
    ArrayList<String> stringArrayList = new ArrayList<>();
    stringArrayList.add("com.android.email");
    stringArrayList.add("com.google.android.gm");
    stringArrayList.add("com.samsung.android.email.provider");
    stringArrayList.add("com.microsoft.office.outlook");
    stringArrayList.add("com.yahoo.mobile.client.android.mail");
    return stringArrayList;
  }

  public ArrayList<String> getShoppingPackages() {
    // Matched against package names as plain strings, so an entry must be the exact package id to
    // match.
    ArrayList<String> pkgs = new ArrayList<>();
    pkgs.add("com.flipkart.android");
    pkgs.add("com.myntra.android");
    pkgs.add("com.snapdeal.main");
    pkgs.add("in.amazon.mShop.android.shopping");
    pkgs.add("com.fsn.nykaa");
    pkgs.add("com.alibaba.intl.android.apps.poseidon");
    pkgs.add("com.bigbasket.mobileapp");
    pkgs.add("com.ril.ajio");
    pkgs.add("com.jpl.jiomart");
    pkgs.add("com.shopclues");
    pkgs.add("com.hm.goe");
    pkgs.add("com.ebay.mobile");
    pkgs.add("ingka.ikea.app");
    pkgs.add("com.bigbasket.mobileapp");
    pkgs.add("com.applications.max");
    pkgs.add("com.manash.purplle");
    pkgs.add("shoppersstop.shoppersstop");
    pkgs.add("com.shopping.limeroad");
    pkgs.add("com.bewakoof.bewakoof");
    pkgs.add("com.tatadigital.tcp");
    pkgs.add("com.meesho.supply");
    return pkgs;
  }

  public ArrayList<String> getSocialPackages() {
    // Holds 19 package names in insertion order, including separate ids for full and lite variants
    // of some apps.
    ArrayList<String> pkgs = new ArrayList<>();
    pkgs.add("com.google.android.youtube");
    pkgs.add("com.google.android.apps.youtube.music");
    pkgs.add("com.whatsapp");
    pkgs.add("com.facebook.katana");
    pkgs.add("com.facebook.lite");
    pkgs.add("com.facebook.orca");
    pkgs.add("com.instagram.android");
    pkgs.add("com.twitter.android");
    pkgs.add("org.telegram.messenger");
    pkgs.add("com.snapchat.android");
    pkgs.add("com.tumblr");
    pkgs.add("com.koo.app");
    pkgs.add("com.linkedin.android");
    pkgs.add("com.reddit.frontpage");
    pkgs.add("com.pepul.socialnetworking");
    pkgs.add("com.mewe");
    pkgs.add("com.minds.mobile");
    pkgs.add("com.justunfollow.android");
    pkgs.add("com.sproutsocial.android");
    return pkgs;
  }
}
