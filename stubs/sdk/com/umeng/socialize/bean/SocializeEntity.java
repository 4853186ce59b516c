// Stand-in for the Umeng social SDK (not available here): the shared entity, empty.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
