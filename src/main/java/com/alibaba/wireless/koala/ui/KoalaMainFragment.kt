package com.alibaba.wireless.koala.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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

    /**
     * Runs after onCreateView, so view and activity are set here, which the !! relies on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView = view!!.findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)

        val factory = AssetsGroupFactory(activity!!.applicationContext)
        // The adapter gets its groups through the factory.
        recyclerView.adapter = KoalaMainAdapter(factory).apply {
            setItemClickListener(GroupItemHandlerClickListener().apply {
                // provide throws if GroupItemExtraHandlerProvider.inject was never called before
                // this fragment starts.
                setExtraHandler(GroupItemExtraHandlerProvider.provide())
            })
        }
    }
}
