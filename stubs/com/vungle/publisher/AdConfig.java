// Stand-in for the Vungle Publisher SDK's ad options (the ad service is not rebuilt).
package com.vungle.publisher;

public class AdConfig
{
}
