package com.melrelio.app.frament;

import android.app.Fragment;

/**
 * Common base of Frament1, Frament2 and Frament3. They use only what android.app.Fragment
 * already gives (getActivity, getString, startActivity, the lifecycle callbacks).
 */
public class MyFragment extends Fragment {

}
