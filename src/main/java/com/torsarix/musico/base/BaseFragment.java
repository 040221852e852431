package com.torsarix.musico.base;

import android.support.v4.app.Fragment;

/**
 * Musico 에서 사용하는 Fragment 들은 이 BaseFragment 를 상속해서 쓴다.
 *
 */
public abstract class BaseFragment extends Fragment {

}
