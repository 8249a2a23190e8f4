/*
 * Shows the groups in a vertical RecyclerView. onCreateView inflates the layout, then
 * onActivityCreated finds the list and builds a KoalaMainAdapter over an AssetsGroupFactory. It
 * also attaches a click listener whose extra handler comes from GroupItemExtraHandlerProvider.
 */
package com.alibaba.wireless.koala.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.wireless.koala.R
import com.alibaba.wireless.koala.adapter.KoalaMainAdapter
import com.alibaba.wireless.koala.utils.AssetsGroupFactory
import com.alibaba.wireless.koala.utils.GroupItemExtraHandlerProvider
import com.alibaba.wireless.koala.utils.GroupItemHandlerClickListener

class KoalaMainFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.koala_fragment_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so view is set here; the second !! throws only if the
        // layout lacks R.id.recyclerView.
        recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)

        val factory = AssetsGroupFactory(activity!!.applicationContext)
        recyclerView.adapter = KoalaMainAdapter(factory).apply {
            itemClickListener = GroupItemHandlerClickListener().apply {
                // provide() throws if GroupItemExtraHandlerProvider.inject has not been called
                // before this point.
                setExtraHandler(GroupItemExtraHandlerProvider.provide())
            }
        }
    }
}
