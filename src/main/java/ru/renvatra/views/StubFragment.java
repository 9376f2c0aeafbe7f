/*
 * An empty support Fragment that adds no views or behavior of its own.
 */
package ru.renvatra.views;

import android.support.v4.app.Fragment;

public class StubFragment extends Fragment {
}
