package com.prinefen.cfb.com.bean;

/**
 * One second-level invitee from the ProfitLevel array of getProfitSec.do, which has the fields
 * of the first-level one.
 */
public class ProfitLevel extends InviteFriends {
}
