/*
 * An entry type with no fields; the sent-message maps hold one for each message id.
 */
package com.sydedex.agent.model;

public class ListItem {
}
