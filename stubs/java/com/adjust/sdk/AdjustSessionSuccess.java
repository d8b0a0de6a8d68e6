/* Stand-in for the Adjust SDK's AdjustSessionSuccess: what a tracked session's listener is handed. */
package com.adjust.sdk;

/**
 * Holds nothing, unlike Adjust's, which carries the response.
 */
public class AdjustSessionSuccess {
}
