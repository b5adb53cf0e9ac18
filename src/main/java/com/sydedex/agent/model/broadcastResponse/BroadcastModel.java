/*
 * A broadcast list answer with no fields, passed to onBroadcastListResponse.
 */
package com.sydedex.agent.model.broadcastResponse;

public class BroadcastModel {
}
