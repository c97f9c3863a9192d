// Stand-in for BaseRecyclerViewAdapterHelper 2.x, whose served versions have another API: rows of
// one layout bound by convert, item clicks, and load more when the last row is bound.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        itemView.findViewById<TextView>(viewId)!!.text = value
        return this
    }
}

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>) :
        RecyclerView.Adapter<K>() {
    interface RequestLoadMoreListener {
        fun onLoadMoreRequested()
    }

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    var data = data
        private set
    private var onItemClickListener: OnItemClickListener? = null
    private var loadMoreListener: RequestLoadMoreListener? = null
    private var loadMoreOpen = true
    private var loadMoreAsked = false

    protected abstract fun convert(helper: K, item: T)

    fun setNewData(data: MutableList<T>) {
        this.data = data
        loadMoreOpen = true
        loadMoreAsked = false
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        data.addAll(newData)
        notifyItemRangeInserted(data.size - newData.size, newData.size)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) { onItemClickListener = listener }
    /**
     * recyclerView is ignored and no load-more footer row is added. The library attaches to that
     * view and counts the footer in getItemCount.
     */
    fun setOnLoadMoreListener(listener: RequestLoadMoreListener, recyclerView: RecyclerView) { loadMoreListener = listener }

    fun loadMoreComplete() { loadMoreAsked = false }
    fun loadMoreFail() = loadMoreComplete()
    /**
     * gone is ignored here; the library shows an end-of-data footer when gone is false.
     */
    fun loadMoreEnd(gone: Boolean) { loadMoreOpen = false }

    override fun getItemCount() = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) {
        convert(holder, data[position])
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(this, it, holder.adapterPosition) }
        if (position == data.size - 1 && loadMoreOpen && !loadMoreAsked) {
            loadMoreAsked = true
            loadMoreListener?.onLoadMoreRequested()
        }
    }
}
