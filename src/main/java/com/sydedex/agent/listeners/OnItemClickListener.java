/*
 * Reports a tapped row of a list by its adapter position.
 */
package com.sydedex.agent.listeners;

public interface OnItemClickListener {

    void onItemClick(int position);
}
