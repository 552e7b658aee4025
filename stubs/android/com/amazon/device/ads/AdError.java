// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads), which is not served.
// It serves no ads: every bid fails.
package com.amazon.device.ads;

public class AdError {
}
