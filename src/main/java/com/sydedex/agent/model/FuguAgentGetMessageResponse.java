/*
 * A message response with no fields, stored whole in the agent caches.
 */
package com.sydedex.agent.model;

public class FuguAgentGetMessageResponse {
}
