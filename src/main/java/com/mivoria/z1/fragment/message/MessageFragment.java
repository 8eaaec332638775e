package com.mivoria.z1.fragment.message;

/**
 * The message tab of the main screen: the message page that TmallFragment holds.
 */
public class MessageFragment extends TmallFragment {
}
