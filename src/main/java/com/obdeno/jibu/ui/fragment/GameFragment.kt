/*
 * Fragment showing the game layout, inflated with attachToRoot false because the fragment manager
 * adds the returned view to the container itself.
 */
package com.obdeno.jibu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obdeno.guess.R
import com.obdeno.jibu.BaseFragment

class GameFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game, container, false)
    }
}
