/*
 * Support-library Fragment base that MeFragment extends; it adds no members.
 */
package com.ralsadex.smartdevice.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
