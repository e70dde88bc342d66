package com.obvalia.junior.settings;

import androidx.fragment.app.Fragment;

/**
 * The route /junior_setting/junior/account/info/fragment names this class, which no file held (written:
 * the route table needs it). No code asks for the route, and no caller states what the fragment shows,
 * so it holds no members of its own.
 */
public class JuniorAccountInfoFragment extends Fragment {
}
