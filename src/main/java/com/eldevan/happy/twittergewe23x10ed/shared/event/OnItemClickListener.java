/*
 * Generic callback that receives the clicked item of type T.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.event;

public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
