/*
 * Routes each request kind to its own command: every do method builds a fresh command object and
 * passes the listener, core data and parameter map to its excute method unchanged. Callers reach
 * the methods through the single instance from getInstance. The class keeps no fields besides that
 * instance, so calls share no state here and can come in any order.
 */
package com.gartetia.taxi.core_pc;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core_pc.command_pc.CommandClientLog_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandDealOrder_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandGetCar_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandGetCode_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandGetText_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandMatch_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandNearby_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandOrder_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandRyz_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandUserEdit_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandUserLogin_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandUserStatus_PC;
import com.gartetia.taxi.core_pc.command_pc.CommandUserView_PC;

import java.util.HashMap;

public class CoreLayer_PC {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final CoreLayer_PC instance = new CoreLayer_PC();

	/**
	 * Returns the same object on every call; this class does not keep the listener, core data or
	 * map after a call.
	 */
	public static CoreLayer_PC getInstance() {
		return instance;
	}

	/**
	 * A new command per call means concurrent calls never share a command object through this
	 * class. Nothing is checked here, so a null listener, core data or map goes straight to the
	 * command.
	 */
	public void doGetCode_PC(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_parms) {
		CommandGetCode_PC cmdCaseTypeList = new CommandGetCode_PC();
		cmdCaseTypeList.excute(a_delegate, a_coredata, a_parms);
	}

	public void doUserLogin_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandUserLogin_PC command = new CommandUserLogin_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}

	public void doUserEdit_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandUserEdit_PC command = new CommandUserEdit_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	/**
	 * Runs CommandOrder_PC; the New in the method name has no command class of its own.
	 */
	public void doNewOrder_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandOrder_PC command = new CommandOrder_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doUserView_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandUserView_PC command = new CommandUserView_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doNearby_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandNearby_PC command = new CommandNearby_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doClientLog_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandClientLog_PC command = new CommandClientLog_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doUserStatus_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandUserStatus_PC command = new CommandUserStatus_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	/**
	 * Match requests go to CommandMatch_PC; any match option in the map is passed through as given
	 * and not read here.
	 */
	public void doMatch_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandMatch_PC command = new CommandMatch_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doDealOrder_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandDealOrder_PC command = new CommandDealOrder_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doGetText_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandGetText_PC command = new CommandGetText_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	public void doGetCar_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandGetCar_PC command = new CommandGetCar_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
	/**
	 * Runs CommandRyz_PC, so the Get prefix appears only in the method name.
	 */
	public void doGetRyz_PC(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_parms) {
		CommandRyz_PC command = new CommandRyz_PC();
		command.excute(a_delegate, a_coredata, a_parms);
	}
	
}
