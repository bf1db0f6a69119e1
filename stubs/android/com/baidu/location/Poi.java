/*
 * Stand-in for the Baidu location SDK's Poi (a point of interest near a fix); the SDK is not
 * served by any registry. The stand-in reports no POIs, so only the type is needed.
 */
package com.baidu.location;

public class Poi {
}
