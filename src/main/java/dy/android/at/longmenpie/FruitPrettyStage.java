/*
 * Runs one shop stage's day on top of the base stage. It adds a second path map for staff, a list
 * of customers who have spawned but not yet walked to a facility, background cars on a random
 * timer, two special facility types ("MusicPlayer" and "Blocker") with tag-1 count labels, and
 * lifetime statistics stored in profile dictionaries. Each frame, updateUserInfo advances stage
 * time, updates every stage object and runs the generators. Customers are then moved through
 * facilities by signal listeners registered by reflection. Finished service adds money, score and
 * experience, which the daily report and stageEnd accumulate into the system and current profiles.
 */
package dy.android.at.longmenpie;

import df.util.enjoysrc.EnjoyLongmenpieUtil;
import df.util.enjoysrc.EnjoyPrettyStage;

import dy.android.at.longmenpie.engine.PathFindingSystem.PathFindingManager;
import dy.android.at.longmenpie.engine.PathFindingSystem.PathMap;
import dy.android.at.longmenpie.engine.PathFindingSystem.Waypoint;
import dy.android.at.longmenpie.engine.dcgraphicengine.DCGraphicEngine;
import dy.android.at.longmenpie.engine.dcgt.CHANGE_STYLE;
import dy.android.at.longmenpie.engine.dcgt.FACILITY_USER_STATE;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.STAGEVIEW_BTN_TYPE;
import dy.android.at.longmenpie.engine.dcgt.STAGE_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameObject;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfile;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCSystemProfile;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableArray;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.prettytemplate.FACILITY_STATE;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacility;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacilityUser;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacilityUserGenerator;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyObject;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyObstacle;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyStaff;
import dy.android.at.longmenpie.engine.prettytemplate.STAFF_STATE;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitPrettyStage extends EnjoyPrettyStage{
  
	
  /**
   * Set false in stagePrepare when a music player facility exists, and true when a music player
   * with uses left is clicked during play.
   */
  protected boolean UsedMusicPlayer;
  
  protected Vector<?> mCustomerArray;
  protected Vector<?> mCustomerGeneratorArray;
  /**
   * Path map read from "Staff_map.map" in loadMap. Staff routing in summonStaffToFacility uses it,
   * while customer routing in facilityUserExit uses the inherited map.
   */
  protected PathMap mStaffMap;
  
  /**
   * Customers added by addFacilityUser and not yet sent straight to a facility. Only
   * facilityUserWalkToNextFacility and facilityUserOnRemove take them off. updateGenerators holds
   * spawning back while two or more are here.
   */
  protected Vector<PrettyFacilityUser> mWaitingOutdoorArray = new Vector<PrettyFacilityUser>();
  
  /**
   * The string values are the keys under which the totals sit in the current profile dictionary,
   * so changing a value orphans counts already saved under the old key.
   */
  final public static String TotalCustomersKey = "TotalCustomersServedKey";
  final public static String TotalMoneyKey = "TotalMoneyKey";
  final public static String TotalPurchaseEquipmentKey = "TotalPurchaseEquimentKey";
  
  
  /**
   * Stage time after which the next background car may appear. Starting at 0 makes the first car
   * spawn on the first update with positive stage time while the stage is started.
   */
  protected float backgroundCarSpawnTimer      = 0.0f;
  /**
   * The next car is due BG_CAR_BASE_TIME plus nextInt(BG_CAR_OFFSET_TIME) seconds later, so from 2
   * to 6 whole seconds after the previous one.
   */
  public static final int BG_CAR_BASE_TIME      = 2;
  public static final int BG_CAR_OFFSET_TIME    = 5;
  
  @Override
public void initMenuBar(){
	  topMenuBar = new FruitCCStageMenuBar();
	  topMenuBar.setPosition(0, 0);
	  topMenuBar.setStageViewController(stageViewController);
	  // Z order 1<<30 (1073741824) is far above the depths used for stage objects, labels and
	  // music notes, so the menu bar draws over them.
	  DCGraphicEngine.sharedManager().layer().addChild(topMenuBar, 1<<30);
  }
  
  @Override
  public void cleanArrays(){
    // The base arrays are cleared first; the waiting list is only cleared when it exists.
    super.cleanArrays();
    if (mWaitingOutdoorArray!=null){
      mWaitingOutdoorArray.clear();
    }
  }
  
  
  /**
   * Spawns a decorative customer with a random DNA ID from 1 to 10. It wires it to the same stage
   * listeners as generated customers, walks it to unit x -2 on row 0 and removes it when it
   * arrives. Unlike addFacilityUser, it does not put the car on the waiting list, so cars never
   * pause the generators.
   */
  protected void showBackgroundCar(){
    Random rand = new Random();
    PrettyFacilityUser facilityUser = null;

    Class<?> []   params= {int.class,CGPoint.class};
    try {
      // The class comes from GameSetting by name, so whatever class it returns must have a public
      // constructor taking (int, CGPoint).
      Class<?> facilityUserClass = GameSetting.getClassByName("PrettyFacilityUser","dy.android.at.longmenpie.engine.prettytemplate.PrettyFacilityUser");
      Constructor<?> ctr = facilityUserClass.getConstructor(params);
      facilityUser = (PrettyFacilityUser) ctr.newInstance(rand.nextInt(10)+1,CGPoint.make(47,0));
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    
    try {
      Class<?>[] listenerParams = {GameObject.class};
      // The listener is looked up with getMethod, which finds only public methods. Dispatching
      // right after registering gives the new object its depth before it is displayed.
      facilityUser.updateZSignal().addListener(this, this.getClass().getMethod("updateObjectZ",listenerParams));
      facilityUser.updateZSignal().dispatchWithSender(facilityUser);
      
      // Every handler below must be a public method on the runtime class taking exactly one
      // PrettyFacilityUser. If a name or signature changes, the NoSuchMethodException is only
      // printed and the remaining listeners in this block are skipped.
      listenerParams = new Class[1];
      listenerParams[0] = PrettyFacilityUser.class;
      facilityUser.touchBeganSignal().addListener(this, this.getClass().getMethod("facilityUserOnClick",listenerParams));
      facilityUser.dragMoveSignal().addListener(this, this.getClass().getMethod("facilityUserOnDrag",listenerParams));
      facilityUser.dragEndSignal().addListener(this, this.getClass().getMethod("facilityUserOnDragEnd",listenerParams));
      facilityUser.removeSignal().addListener(this, this.getClass().getMethod("facilityUserOnRemove",listenerParams));
      facilityUser.timeoutSignal().addListener(this, this.getClass().getMethod("facilityUserOnTimeout",listenerParams));
      facilityUser.finishedAllServiceSignal().addListener(this, this.getClass().getMethod("facilityUserOnFinishedAllService",listenerParams));
      
      // The same array is reused with PrettyObject as its type, because onSpriteChange takes the
      // general object type.
      listenerParams[0] = PrettyObject.class;
      facilityUser.spriteChangeSignal().addListener(this, this.getClass().getMethod("onSpriteChange",listenerParams));
      
      // It is added to mStageObjectArray so that updateStageObjects calls its update every frame.
      mStageObjectArray.add(facilityUser);
      displayStageObject(facilityUser);
      
      facilityUser.addWaypoint(GameUnit.pixelFromUnit(CGPoint.make(-2,0)));
      // disappear is looked up with no parameters on the car's own class and runs on the car
      // itself when its last waypoint is reached.
      facilityUser.reachDestSignal().addListener(facilityUser, facilityUser.getClass().getMethod("disappear"));
      
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }

    return;
  }
  
  
  @Override
public void loadMap(String pMap){
    if (mStaffMap!=null) mStaffMap = null;
    // The staff map is built before the inherited map load runs, so it is ready before any staff
    // can be summoned.
    mStaffMap  = new  PathMap("Staff_map.map");
    
    super.loadMap(pMap);
  }
  
  @Override
public void drawMapPath(){
    if (mStaffMap!=null){
      for (int y=0; y< mStaffMap.getHeight(); y++){
        for (int x=0; x< mStaffMap.getWidth(); x++){
          CCLabel label = CCLabel.makeLabel(mStaffMap.pathTypeDesc(mStaffMap.getPathTypeAtPoint(x, y)), "arial", 16);
          label.setPosition(GameUnit.pixelFromUnit(CGPoint.make(x, y)));
          label.setColor(ccColor3B.ccRED);
          DCGraphicEngine.sharedManager().layer().addChild(label,10000000);
        }
      }
    }
    super.drawMapPath();
  }
  
  /**
   * Send facilityUser to the queue of the next facility
   * @param facilityUser
   */
  @Override
public void facilityUserWalkToNextFacilityQueue(PrettyFacilityUser facilityUser){
    // When the next facility has DNA ID 2, the customer's bubble is hidden before it joins that
    // queue.
    if (facilityUser.getNextFacilityDNAID() == 2 ) {
      facilityUser.hideBubble();
    }
    facilityUserWalkToFacilityQueue(facilityUser,findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID()));
  }
  
  @Override
public void facilityUserWalkToNextFacility(PrettyFacilityUser facilityUser){
    // Leaving the waiting list here is what lets the generators resume once fewer than two
    // customers wait.
    mWaitingOutdoorArray.remove(facilityUser);
    facilityUserWalkToFacility(facilityUser,findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID()));
  }
  
  @Override
public void summonStaffToFacility(PrettyStaff staff,PrettyFacility facility){
    // Both ends are converted from pixels to map units because path finding works on grid cells.
    // The resulting waypoints are converted back to pixels for movement.
    CGPoint destUnit  = GameUnit.unitFromPixel(facility.getStaffPos());
    CGPoint startUnit = GameUnit.unitFromPixel(staff.sprite().getPosition());
    
    /**
     * Find path to facility on the staff map and move there
     */
    Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(mStaffMap, startUnit, destUnit);
    staff.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
    
    // The staff is bound to the facility before arrival is handled, whether arrival happens now or
    // through the signal.
    staff.gotoFacility(facility);
    
    // Already there: arrive immediately, otherwise wait for the destination signal
  	if(destUnit.x==startUnit.x && destUnit.y==startUnit.y){
  		staffReachedDestination(staff);
  	} else {
  		// staffReachedDestination must be public and take a single PrettyStaff for getMethod to
  		// find it.
  		Class<?> [] params = {PrettyStaff.class};
  		try {
  			staff.reachDestSignal().addListener(this, this.getClass().getMethod("staffReachedDestination",params));
  		}catch(SecurityException ex) {
  			ex.printStackTrace();
  		} catch (NoSuchMethodException ex) {
  			ex.printStackTrace();
  		}
  	}
  }
  
  @Override
  public void facilityUserExit(PrettyFacilityUser facilityUser){
    // Leaving the facility comes first so that a queueable facility can shift its queue forward,
    // and the customer is then detached from it.
    if (facilityUser.getFacility()!= null) {
      facilityUser.getFacility().facilityUserLeft(facilityUser);
       if (facilityUser.getFacility().getFacilityUserQueueAble()) {
         facilityQueueShiftNext(facilityUser.getFacility());
    }      
      facilityUser.setFacility(null);
    }
    
    // A customer being dragged is snapped back and its drag is ended, so the exit path starts from
    // a real map position.
    if (facilityUser.isDragging()) {
      facilityUser.restorePositionBeforeDraggingImmediate();
      facilityUser.dragEnd();
    }
    
    // The path is found on the customer map to unit (0,10), then one extra waypoint leads to
    // (-2,10), where disappear runs.
    Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map, GameUnit.unitFromPixel(facilityUser.sprite().getPosition()), CGPoint.make(0,10));
    facilityUser.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
    facilityUser.addWaypoint(GameUnit.pixelFromUnit(CGPoint.make(-2, 10)));

    
    try {
      facilityUser.reachDestSignal().addListener(facilityUser, facilityUser.getClass().getMethod("disappear"));
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }
  
  @Override
public void facilityUserOnFinishedAllService(PrettyFacilityUser facilityUser) {
    float factor = 1;
    if (facilityUser.getPerfect()) {
      todayPerfectFacilityUser++;
    } else {
      todayNormalFacilityUser++;
    }
    addMoney(Math.round(facilityUser.getProfit() * factor * facilityUser.getMoneyFactor()));
    todayMoney += Math.round( facilityUser.getProfit() * factor * facilityUser.getMoneyFactor());
     
    addScore(facilityUser.getScore() * factor * facilityUser.getScoreFactor());
    todayScore += facilityUser.getScore() * factor * facilityUser.getScoreFactor();
    
    setExp(Math.round(mExp + facilityUser.getFinishedExp()));
    todayExp +=  Math.round(facilityUser.getFinishedExp());
    
  }
  
  @Override
public void facilityUserOnTimeout(PrettyFacilityUser facilityUser){
    // Level 11 scales the timeout score by 1.5 and level 12 by 2 before the base applies it. A
    // timeout score of 4 becomes 6 or 8.
    SoundEngine.sharedManager().playSoundEffect("car.wav");
    if (mLevel == 11) facilityUser.setTimeoutScore(facilityUser.getTimeoutScore()*1.5f);
    if (mLevel == 12) facilityUser.setTimeoutScore(facilityUser.getTimeoutScore()*2f);
    super.facilityUserOnTimeout(facilityUser);
    
  }
  
  /**
   * update the generator,see if we can generate facility user
   */
  @Override
public void updateGenerators(){
    
    // This check and the timer reset run only while the stage is started, so no background cars
    // appear during the ending phase.
    if ((backgroundCarSpawnTimer < stageTime)&&(stageState == STAGE_STATE.STAGE_STARTED)){
      showBackgroundCar();
      Random rand = new Random();
      backgroundCarSpawnTimer = stageTime + BG_CAR_BASE_TIME + rand.nextInt(BG_CAR_OFFSET_TIME) ;
    }

    
    PrettyFacility facility = null;
    //make facilityUsers
    for (PrettyFacilityUserGenerator generator:mFacilityUserGeneratorArray){
      // While the day is ending, only generators flagged to ignore day end keep spawning.
      if (stageState == STAGE_STATE.STAGE_ENDING && !generator.getIgnoreDayEnd()) {
        continue;
      }
      // With two or more customers waiting outdoors, the generator's spawn timer is reset to
      // stageTime + 10. At stage time 100 it becomes 110.
      if (mWaitingOutdoorArray.size() >= 2) {
        generator.resetSpawnTimer(stageTime + 10);
      }
        
      if (generator.canGenerateFacilityUser(stageTime,mScore,mFacilityUserArray.size(),mIsEntryBlocked)) {
        
        int userDNAID = 0;
        // On a VIP day the generator picks from its VIP customers instead of its normal ones.
        if (mIsVIPDay){
          userDNAID = generator.generateVIPFacilityUser(stageTime);
        }else{
          userDNAID = generator.generateFacilityUser(stageTime);
        }
        System.out.println(String.format("facility User Generator spawnTimer = %f User: %d",generator.getSpawnTimer(),userDNAID));
        
        // A generator with neither an entry facility ID nor an entry DNA ID spawns the customer at
        // its entry coordinate and has it plan its next facility. A failed spawn stops the whole
        // generator loop for this frame, not just this generator.
        if (generator.getEnterFacilityID() == 0 && generator.getEnterFacilityDNAID() ==0) {

          PrettyFacilityUser facilityUser = addFacilityUser(userDNAID,generator.getEnterCoordinate());
          if (facilityUser != null) {
            facilityUser.sprite().setPosition(GameUnit.pixelFromUnit(generator.getEnterCoordinate()));
            facilityUserPrepareForNextFacility(facilityUser);
          }
          else {
          System.out.println(String.format("[Generate Facility User Error] FacilityUserDNAID = %d",userDNAID));
          break;
          }
          continue;
        }
        
        // An explicit facility ID takes priority over a DNA ID. A missing facility, or one already
        // holding its maximum number of users, skips this generator.
        if (generator.getEnterFacilityID() > 0) {
          facility = findFacilityByID(generator.getEnterFacilityID());
        }
        else if (generator.getEnterFacilityDNAID() > 0) {
          facility = findFacilityByDNAID(generator.getEnterFacilityDNAID());
        }
        if(facility == null) continue;
        
        if (facility.getMaxUserCount() <= facility.getFacilityUserArray().size()){
          continue;
        }
          
        // The customer is created at (0,0) and placed straight into the entry facility instead of
        // walking there.
        PrettyFacilityUser facilityUser = addFacilityUser(userDNAID,CGPoint.make(0, 0));

        if (facilityUser != null) facilityUserEnterFacility(facilityUser, facility);
        else {
            
          System.out.println(String.format("[Generate Facility User Error] FacilityUserDNAID = %d",userDNAID));
          break;
        }
       
        
      }
    }
  }
  
  
  /**
   * Stage begin to prepare
   */
  @Override
public void stagePrepare(){
	  // Background music starts looping at the configured volume before the base preparation runs.
	  SoundEngine.sharedManager().playMusicTrack("MyCarSalon_upgrade_v1.1.mp3");
	  SoundEngine.sharedManager().setVolumeMusicTrack(GameSetting.BGMVolume);
	  SoundEngine.sharedManager().setMusicTrackLoop(true);
    
    super.stagePrepare();
    
    if (stageViewController != null) {
	    ((FruitStageViewController)stageViewController).setPrepareViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_MAP, this, "quitGame");
    }

    for (int i=0;i< mFacilityArray.size(); i++) {
      PrettyFacility facility = mFacilityArray.elementAt(i);
      
      // The count labels (child tag 1) are reset to the facility's max user count as two digits,
      // for example 3 shows "03". Only if a music player exists is UsedMusicPlayer reset.
      if (facility.getSpecialFacilityType().equals("MusicPlayer")) {
        UsedMusicPlayer = false;
        
        if (facility.sprite().getChildByTag(1) != null) {
          CCLabel MusicPlayerCount = ((CCLabel)facility.sprite().getChildByTag(1));
          MusicPlayerCount.setString(String.format("%02d",facility.getMaxUserCount()));
        }
        
        
      }
      
      if (facility.getSpecialFacilityType().equals("Blocker") && facility.sprite().getChildByTag(1) != null ){
        
        CCLabel blockerCount = ((CCLabel)facility.sprite().getChildByTag(1));
        blockerCount.setString(String.format("%02d", facility.getMaxUserCount()));
      }
    }
    
    
  }
  
  @Override
  public void quitGame(Object sender){
      // Button callback entry point; the sender is ignored.
      quitGame();
    }
    
  
  @Override
  public void quitGame(){
    // Signals are removed, all stage data is saved, the view returns to the main menu, and the
    // time handler is stopped, in that order.
    removeAllSignal();
    saveStageAllDataToProfile();
    if (stageViewController != null) {
      stageViewController.dismissAndBackToProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
    }
    
    EnjoyLongmenpieUtil.stopTimeHandler();
  }
  
  @Override
public PrettyFacility facilityUpgrade(PrettyFacility facility){
    return super.facilityUpgrade(facility);
  }
  
  @Override
public boolean facilityUserTrytoWalkToNextFacility(PrettyFacilityUser facilityUser){
    boolean sent = true;
    PrettyFacility facility = findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID());
    if (facility != null) {
      if (facilityUser.getFacility() != null) {
        facilityUser.getFacility().facilityUserLeft(facilityUser);
      }
      if (facility.getFacilityUserQueueAble() && facility.getFacilityUserQueueArray().size() > 0) {
        facilityUserWalkToNextFacilityQueue(facilityUser); 
        
      }
      else if (facility.canFacilityUserEnter(facilityUser)){
        facilityUserWalkToNextFacility(facilityUser);

      }
      else if (facility.getFacilityUserQueueAble()) {
        
        facilityUserWalkToNextFacilityQueue(facilityUser);
      }
      else {
        sent = false;

      }

      return sent;
    }
    return false;
  }
  
  /**
   * Update stage objects
   */
  @Override
public void updateStageObjects(){
    // Each object is updated with the current stage time before the type-specific rules below run.
    for(PrettyObject object : mStageObjectArray){
      object.update(stageTime);
      
      if( object instanceof PrettyFacilityUser || object instanceof FruitPrettyFacilityUser ){
        PrettyFacilityUser facilityUser = (PrettyFacilityUser)object;

        
        // Characters waiting for their next facility are pulled there automatically when that
        // facility has auto-summon set.
        if (facilityUser.isCharacter() && ((facilityUser.getFacilityUserState()==FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY)||(facilityUser.getFacilityUserState()==FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY) ) ) {
          PrettyFacility facility = findFacilityByDNAID(facilityUser.getNextFacilityDNAID());
          if (facility != null && facility.getAutoSummonUser()) {
            facilityUserTrytoWalkToNextFacility(facilityUser);
            
          }
        }
        // On day 1 every customer's state timer is kept at or after the current stage time, so it
        // cannot fall behind.
        if (mDay == 1) {
          facilityUser.setStateTimer(Math.max(facilityUser.getStateTimer(), stageTime));
        }
      }
      if( object instanceof PrettyFacility){
        PrettyFacility tFacility = (PrettyFacility)object;
        if (tFacility.getSpecialFacilityType().equals("MusicPlayer") && tFacility.getFacilityState() == FACILITY_STATE.FACILITY_SERVICE_STARTED) {
          
          // While a music player is serving, a note spawns at most every 0.5 s and only during the
          // first 11 s of the service.
          if (mMusicNoteTimer + 0.5f < stageTime && tFacility.getServiceStartedTimer() + 11f > stageTime){
            mMusicNoteTimer = stageTime;
            
            PrettyObject musicNote = new PrettyObject();
            Random rand = new Random();
            if (rand.nextInt(100) > 50) {
              musicNote.initSpriteWithFile("music_dot01.png");
            }
            else {
              musicNote.initSpriteWithFile("music_dot02.png");
            }
            // The note starts at the right screen edge. Since nextInt() can be negative, the
            // remainder gives an offset between minus and plus a quarter of the height. With a
            // height of 320, y falls between 81 and 239.
            musicNote.sprite().setPosition(CGPoint.make(GameUnit.getDeviceScreenSize().width , GameUnit.getDeviceScreenSize().height/2 + Math.round(rand.nextInt()) % Math.round(GameUnit.getDeviceScreenSize().height/4)  ));
            musicNote.sprite().setOpacity(0);
            musicNote.sprite().setRotation(-30);
            musicNote.sprite().setUserInteractionEnabled(false);
            
            // The note moves to x -20 over 4 s. Meanwhile it fades to 128 opacity in 0.5 s, holds
            // for 3 s and fades out in 0.5 s, while swinging ±60° four times from its starting
            // -30°.
            CCSequence swing = CCSequence.actions(CCRotateBy.action(0.6f, 60), CCRotateBy.action(0.6f, -60));
            CCSequence holdAndFadeOut = CCSequence.actions(CCDelayTime.action(3), CCFadeTo.action(0.5f, 0));
            CCSequence fadeInAndOut  = CCSequence.actions(CCFadeTo.action(0.5f, 128), holdAndFadeOut);
            CCSpawn fadeAndSwing    = CCSpawn.actions(fadeInAndOut,CCRepeat.action(swing,4));
            musicNote.sprite().runAction(CCSpawn.actions(CCMoveTo.action(4.0f, CGPoint.make(-20,musicNote.sprite().getPosition().y)),fadeAndSwing));
            DCGraphicEngine.sharedManager().layer().addChild(musicNote.sprite(), 500000);
            // Notes are kept in mMusicNoteArray so that the end of the music player's service can
            // remove them from the layer.
            mMusicNoteArray.add(musicNote);
          }
          
          // While the music plays, each customer waiting normally has its state timer held at the
          // current stage time, and each customer in a hurry state restarts its wait from now.
          for (PrettyFacilityUser facilityUser : mFacilityUserArray) {
            
            if (facilityUser != null) {
 
              if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY) {
                facilityUser.setStateTimer(Math.max(facilityUser.getStateTimer(), stageTime));
              }
              else if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY) {
                facilityUser.startWaitingForNextFacility(stageTime);
              }
              else if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE) {
                facilityUser.setStateTimer(Math.max(facilityUser.getStateTimer(), stageTime));
              }
              else if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY) {
                facilityUser.startWaitingForService(stageTime);
              }
            }
            
             
          }
        }
        
      }
      if( object instanceof PrettyStaff){
        PrettyStaff tStaff = (PrettyStaff)object;
        
        // An available staff with DNA ID 6 is assigned to the facility with DNA ID 2 on every
        // frame. Service starts there whenever it has customers.
        if (tStaff.getDnaID() == 6 && tStaff.getStaffState() == STAFF_STATE.STAFF_AVAILABLE){
          PrettyFacility tFacility = findFacilityByDNAID(2);
          if (tFacility != null) {
            tFacility.setStaff(tStaff);
            if (tFacility.getFacilityUserArray().size() > 0) {
              facilityTryToStartService(tFacility);
            }
            
          }
          
        }
      }
    }
    
  }
  
  @Override
public void facilityUserOnRemove(PrettyFacilityUser facilityUser) {
    // The customer is dropped from the waiting list first so that the generator count stays
    // correct after the base removes it.
    mWaitingOutdoorArray.remove(facilityUser);
    super.facilityUserOnRemove(facilityUser);
    
  }
  
  @Override
public PrettyFacilityUser addFacilityUser(int pDNAID,CGPoint pPosition){
    // New customers go on the waiting list and ignore touches until facilityUserArrivedFacility
    // enables them. They also get a facility cycle here. A null from the base is passed through
    // without any of this.
    PrettyFacilityUser newFacilityUser = super.addFacilityUser(pDNAID, pPosition);
    if (newFacilityUser == null) return null;
    mWaitingOutdoorArray.add(newFacilityUser);
    newFacilityUser.sprite().setUserInteractionEnabled(false);
    
    newFacilityUser.setFacilityCycle(generateFacilityCycle());
    return newFacilityUser;
    
  }
  
  @Override
public void facilityUserArrivedFacility(PrettyFacilityUser facilityUser){
    facilityUser.sprite().setUserInteractionEnabled(true);
    super.facilityUserArrivedFacility(facilityUser);
    
  }
  
  @Override
public void facilityOnClick(PrettyFacility facility) {
    /* check if it's music player */
  if(facility.getSpecialFacilityType().equals("MusicPlayer") && facility.getFacilityState() == FACILITY_STATE.FACILITY_AVAILABLE && stageState != STAGE_STATE.STAGE_PREPARE && facility.getMaxUserCount() > 0 ){
      SoundEngine.sharedManager().playSoundEffect("MyCarSalon_musicbox1_v1.1.ogg");
      SoundEngine.sharedManager().setVolumeMusicTrack(0.0f);
	  UsedMusicPlayer = true;
      
      if (facility.sprite().getChildByTag(1) != null) {
        CCLabel MusicPlayerCount = ((CCLabel)facility.sprite().getChildByTag(1));
        MusicPlayerCount.setString(String.format("%02d",facility.getMaxUserCount() -1));
      }
	}
	  /* check if it's blocker */
  if(facility.getSpecialFacilityType().equals("Blocker") && stageState != STAGE_STATE.STAGE_PREPARE){

    SoundEngine.sharedManager().playSoundEffect("click.ogg");
    if (!mIsEntryBlocked && facility.getMaxUserCount() >0){
      if (facility.sprite().getChildByTag(1) != null) {    
        CCLabel blockerCount = ((CCLabel)facility.sprite().getChildByTag(1));
        blockerCount.setString(String.format("%02d",facility.getMaxUserCount() -1));
      }
    }
  }
  super.facilityOnClick(facility);
  }
  
  /**
   * Show the money change on the menu bar, then add the money
   */
  @Override
public int addMoney(int pMoney){
	
    // Positive amounts show with a plus sign and negatives keep their minus. Zero shows "0" with
    // the up style, because the style test is >= 0 while the sign test is > 0.
    topMenuBar.showChangeMoney(pMoney > 0 ? String.format("+%d", pMoney) : String.format("%d", pMoney) ,pMoney >= 0 ? CHANGE_STYLE.CHANGE_STYLE_UP : CHANGE_STYLE.CHANGE_STYLE_DOWN);

    return super.addMoney(pMoney);
  }
  
  /**
   * Add money without the change animation
   * @param pMoney
   * @return
   */
  protected int addMoneyWithoutAnimate(int pMoney){
    // Same money change as addMoney, minus the menu bar animation.
    return super.addMoney(pMoney);
  }
  
  @Override
public int addBonusMoney(int pMoney){
    // Returns 0 without calling the base, so no bonus money is added on this stage.
    return 0;
  }
  
  @Override
public float addScore(float pScore){
    // Scores show with one decimal place. Zero shows "+0.0" in the up style.
    topMenuBar.showChangeScore( pScore >= 0 ? String.format("+%.1f",pScore) : String.format("%.1f",pScore), pScore >= 0 ? CHANGE_STYLE.CHANGE_STYLE_UP : CHANGE_STYLE.CHANGE_STYLE_DOWN);
    
    return super.addScore(pScore);
  }
  @Override
public float addBonusScore(float pScore){
    // Returns 0 without calling the base, so no bonus score is added here.
    return 0;
  }
  
  /**
   * Wrapper of stageViewController.setReportView
   * invoke when the report view is about to be displayed
   */
  @Override
public void displayResult(){
    if (stageViewController!=null){
      // Level-up is decided once and captured as final so the posted Runnable shows the same
      // result that chose the sound.
      final boolean isLevelUp = checkLevelUp();
      
      if (isLevelUp) {
        this.stageLevelUp();
      }
      else {
        if (stageState == STAGE_STATE.STAGE_RESULT) {
            SoundEngine.sharedManager().playSoundEffect("MyCarSalon_dailyreport_v1.ogg");
        }else{
        	SoundEngine.sharedManager().playSoundEffect("click.ogg");
        }
      }
      // The report view updates are posted to the view controller instead of running directly. The
      // OK button is wired to stageNextDay on this stage.
      stageViewController.post(new Runnable(){
        @Override
		public void run() {
          stageViewController.showReportView(isLevelUp);
          stageViewController.setReportViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK,FruitPrettyStage.this,"stageNextDay");
          stageViewController.setPauseButtonEnabled(false);
        }
        
      });
      
      
    }
    boolean noMoreLevel = false;
    // With no money target left and a score target under 0.1, both targets are sent as -1.
    // Otherwise they are clamped at zero or above.
    if (getLevelUpMoney() <= 0 && getLevelUpScore() < 0.1) noMoreLevel = true;
    
    if (stageViewController!=null) ((FruitStageViewController)stageViewController).setReportView(todayMoney, todayScore,todayPerfectFacilityUser + todayNormalFacilityUser,todayWastedFacilityUser,noMoreLevel?-1:Math.max(0, getLevelUpMoney()),noMoreLevel?-1:Math.max(0, getLevelUpScore()));
    
    DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
    if (sysProfile != null){
      // Stats in the system profile: total_score keeps the highest score seen, and money_earned
      // grows by todayMoney on each call. The stats are saved right away.
      NSMutableDictionary statsDict = (NSMutableDictionary) sysProfile.dict().getData("stats");
      if (statsDict == null) statsDict = new NSMutableDictionary();
      
      float total_score = 0;
      if (statsDict.getData("total_score") != null) {
        total_score = ((NSNumber)statsDict.getData("total_score")).floatValue();
      }
      if (mScore > total_score) {
        statsDict.setObject(new NSNumber(mScore), "total_score");
      }
      
      int money_earned = 0;
      if (statsDict.getData("money_earned") != null) {
        money_earned = ((NSNumber)statsDict.getData("money_earned")).intValue();
      }
      money_earned += todayMoney;
      statsDict.setObject(new NSNumber(money_earned), "money_earned");
      
      sysProfile.dict().setObject(statsDict, "stats");
      DCProfileManager.sharedManager().saveAllProfiles();
      
      
    }
    
  }
  
  @Override
public void stageNextDay(){
    // After the base advances the day, total_shopdays is raised to the highest day reached.
    // Profiles are saved only when it changes.
    super.stageNextDay();
    
    DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
    if (sysProfile != null){
      boolean update = false;
      NSMutableDictionary statsDict = (NSMutableDictionary) sysProfile.dict().getData("stats");
      if (statsDict == null) statsDict = new NSMutableDictionary();
      
      int shopdays = 0;
      if (statsDict.getData("total_shopdays") != null) {
        shopdays = ((NSNumber)statsDict.getData("total_shopdays")).intValue();
      }
      if (mDay > shopdays) {
        statsDict.setObject(new NSNumber(mDay), "total_shopdays");
        update = true;
      }
      
      if(update) {
        sysProfile.dict().setObject(statsDict, "stats");
        DCProfileManager.sharedManager().saveAllProfiles();
      }
    }
    
    
  }
  
  @Override
public void purchaseOKCallBack(){
    // Buying an obstacle adds 1 to the purchase count in the current profile before the base
    // completes the purchase.
    if (selectedObject instanceof PrettyObstacle){
      DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
      if (curProfile.dict() !=null){
        int totalEquipmentPurchased = 0;   	// Keep track of how much equipment the player has bought
        // Get Current Total Equipment Purchased;
        if(curProfile.dict().getData(TotalPurchaseEquipmentKey) != null){
        	totalEquipmentPurchased = ((NSNumber)curProfile.dict().getData(TotalPurchaseEquipmentKey)).intValue();
        }
        totalEquipmentPurchased++;
        curProfile.dict().setObject(new NSNumber(totalEquipmentPurchased), TotalPurchaseEquipmentKey);
        DCProfileManager.sharedManager().saveAllProfiles();
      }
    }
    super.purchaseOKCallBack();
  }

  
  @Override
public void facilityOnFinishedServingFacilityUser(PrettyFacility facility){
    
    boolean hasQueueingFacilityUser = true;
    /* Restaurant- play money sound */
    if (facility.getDnaID() == 2) {
        SoundEngine.sharedManager().playSoundEffect("money.ogg");
      DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
      if (sysProfile == null) {
        System.out.println("impossible sys profile = null");
        super.facilityOnFinishedServingFacilityUser(facility);
        return;
      }
      NSMutableDictionary statsDict = (NSMutableDictionary) sysProfile.dict().getData("stats");
      if (statsDict == null) {
        statsDict = new NSMutableDictionary();
      }
    }
    /* check if it's music player */
    if(facility.getSpecialFacilityType().equals("MusicPlayer")) {
      
        
      for (PrettyObject musicNote:mMusicNoteArray) {
        DCGraphicEngine.sharedManager().layer().removeChild(musicNote.sprite(), true);
      }
      mMusicNoteArray.removeAllElements();
      
      SoundEngine.sharedManager().fadeToVolumeMusicTrack(GameSetting.BGMVolume, 2f);
      
    }
    /* check if it's blocker */
    if(facility.getSpecialFacilityType().equals("Blocker")){
      // When a blocker finishes, the generators may spawn again and its sprite switches back.
      mIsEntryBlocked = false;
      removeBlockerAction(facility);
    }
    
    // The dialogue key is "servedFacility" followed by the DNA ID, for example "servedFacility2".
    if (hasDialogue(String.format("%s%d", "servedFacility", facility.getDnaID()) )) {
      showDialogue(String.format("%s%d", "servedFacility", facility.getDnaID()), "hideDialogue");
      
    }
    
    // The queue is checked before customers are released so that facilityOnClick can later pull in
    // the next one.
    if (!facility.getFacilityUserQueueAble() || facility.getFacilityUserQueueArray().size() <= 0){
      hasQueueingFacilityUser = false;
    }
    
    
    // The loop runs over a copy so it is not affected if the calls below change the facility's own
    // user list.
    Vector<PrettyFacilityUser> userArray = new Vector<PrettyFacilityUser>(facility.getFacilityUserArray());
    
    for (int i=0; i< userArray.size(); i++) {
      
      PrettyFacilityUser facilityUser = userArray.elementAt(i);
      
      if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE) {
        
        // Only customers actually using the service get the facility's profit and score.
        // Experience is added per customer before it plans its next facility.
        facilityUser.setProfit(facilityUser.getProfit() + facility.getServiceProfit());
        facilityUser.setScore(facilityUser.getScore() + facility.getServiceScore());
        
        facilityUser.finishedServiceAtFacility(facility);
        setExp(Math.round((mExp + (facility.getServiceFinishedExp() * 1.0f))));
        
        todayExp += Math.round(facility.getServiceFinishedExp() * 1.0f);
        facilityUserPrepareForNextFacility(facilityUser);
      }
    }
    if (hasQueueingFacilityUser) {
      facilityOnClick(facility);
    }
    
  }
  
  @Override
public void updateUserInfo(Object sender,NSDictionary userInfo){
    // The frame's delta time arrives in the user info under the engine's key. States other than
    // started and ending pass no stage time.
    float deltaTime = ((NSNumber) userInfo.objectForKey("DCGraphicEngine_UserInfo_DeltaTime")).floatValue();
    
    switch (stageState) {
      case STAGE_STARTED:
        stageTime += deltaTime;
        updateStageObjects();
        if (stageViewController != null){
          stageViewController.setTime(stageTime);
        }
        setTime(stageTime);
        
        // Once a full day has passed, the stage switches to ending and the background music is
        // restored to normal volume, undoing a music player's mute. Generators are skipped on that
        // frame.
        if (stageTime >= GameSetting.TIME_OF_ONE_DAY ){
          stageState =  STAGE_STATE.STAGE_ENDING;
          SoundEngine.sharedManager().setVolumeMusicTrack(GameSetting.BGMVolume);
          SoundEngine.sharedManager().playSoundEffect("MyCarSalon_endofday_v1.ogg");
        }
        else {
          updateGenerators();
        }
        break;
      case STAGE_ENDING:
        stageTime += deltaTime;
        updateStageObjects();
        if (stageViewController != null){
          stageViewController.setTime(stageTime);
        }
        setTime(stageTime);
        
        // During ending, only generators flagged to ignore day end can spawn. The stage ends as
        // soon as isStageEndable reports true.
        updateGenerators();        
        if (isStageEndable()){
          stageEnd();
        }
        break;
      default:
        break;
    }
    
    
  }
  
  @Override
public void stageStart(){
    // Selection sort by facility ID, ascending. IDs 5, 2, 9 become 2, 5, 9. If no remaining ID is
    // below 9999, the first remaining element is taken. Sorting runs before the base start so the
    // base sees the ordered array.
    Vector<PrettyFacility> sortedFacilityArray = new Vector<PrettyFacility>();
    
    while (mFacilityArray.size() > 0) {
      int min_id = 9999;
      int min_index = 0;
      for (int j=0; j<mFacilityArray.size(); j++) {
        if (mFacilityArray.elementAt(j).getId() < min_id) {
          min_index = j;
          min_id = mFacilityArray.elementAt(j).getId();
        }
      }
      
      sortedFacilityArray.add(mFacilityArray.elementAt(min_index));
      mFacilityArray.remove(min_index);
    }
    
    mFacilityArray = (Vector<PrettyFacility>)sortedFacilityArray.clone();
    
    super.stageStart();
    
    // The starting money grant applies only when day 1 begins from a stage time near zero.
    if (this.mDay == 1 && this.stageTime < 0.1) 
      setMoney(mMoney + EnjoyLongmenpieUtil.getInitGameMoney());
    
    if (this.mDay >= 2){
    
    }
  }
  
  @Override
public void loadStageFromProfile(){
    // After the base loads the stage, the count labels are reset to each special facility's max
    // user count as two digits.
    super.loadStageFromProfile();
    for (PrettyFacility facility:mFacilityArray){
      if (facility.getSpecialFacilityType().equals("MusicPlayer") && facility.sprite().getChildByTag(1) != null){
          
        CCLabel MusicPlayerCount = ((CCLabel)facility.sprite().getChildByTag(1));
        MusicPlayerCount.setString(String.format("%02d",facility.getMaxUserCount()));
        
      }
      
      if (facility.getSpecialFacilityType().equals("Blocker") && facility.sprite().getChildByTag(1) != null){
        CCLabel BlockerCount = ((CCLabel)facility.sprite().getChildByTag(1));
        BlockerCount.setString(String.format("%02d",facility.getMaxUserCount()));
      }
      
    }
  }
  
  @Override
public void stageEnd(){
    // The base ends the stage first, then today's results are added to the current profile totals.
    super.stageEnd();
    DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
	int totalCustomersServed = 0;	// Keep track of how many customers we've served total
	int currTotal = 0;				// Keep track of how much money the player has made
    if (curProfile != null && curProfile.dict().getData(TotalPurchaseEquipmentKey) != null) {
    	((NSNumber)curProfile.dict().getData(TotalPurchaseEquipmentKey)).intValue();
    }
    PrettyStaff tStaff;
    int leveledStaffCount = 0;
    for (int i=0; i<mStaffArray.size(); i++) {
      tStaff = mStaffArray.elementAt(i);
      // Count staff with level 1 or higher
      if (tStaff != null && tStaff.getLevel() >= 1) leveledStaffCount++;
    }
    
    if (curProfile != null){
      // Get current total customers served
      if(curProfile.dict().getData(TotalCustomersKey) != null){
    	  totalCustomersServed = ((NSNumber)curProfile.dict().getData(TotalCustomersKey)).intValue();
      }
      // Get current total money
      if(curProfile.dict().getData(TotalMoneyKey) != null){
    	  currTotal = ((NSNumber)curProfile.dict().getData(TotalMoneyKey)).intValue();
      }
      
      
      
      //============  Add today's earnings to totals and save them =======
      currTotal += todayMoney;
      // Served customers are normal plus perfect. A total of 120 with 8 normal and 3 perfect
      // becomes 131.
      totalCustomersServed += todayNormalFacilityUser + todayPerfectFacilityUser;
      curProfile.dict().setObject(new NSNumber(totalCustomersServed), TotalCustomersKey);
      curProfile.dict().setObject(new NSNumber(currTotal), TotalMoneyKey);
      
      DCProfileManager.sharedManager().saveAllProfiles();
    }
    
    
  }
  
  /*
   * override score text change
   */
  @Override
  public float setScore(float pScore) {
    // Sets mScore directly without calling the base setter and shows it with one decimal place.
    mScore = pScore;
    if (topMenuBar != null) {
      topMenuBar.setScoreDisplay(String.format("%.1f",mScore));
    }
    
    return mScore;
  }
  
  
  @Override
  public void stageLevelUp() {
    // The level goes up by one and experience resets to 0. Stage changes are applied for the new
    // level before the level-up sound plays.
    setLevel(mLevel + 1);
    setExp(0);
    
    applyChangesToStage(mLevel);
    
    SoundEngine.sharedManager().playSoundEffect("MyCarSalon_levelup_v1.ogg");
        
    
    Map<String,String> para = new HashMap<String,String>();
    para.put("level", String.format("%d", mLevel));
    para.put("stage", String.format("%d", mDnaID));
    
    if (mLevel >= 2) {}
    if (mLevel >= 5) {}
    if (mLevel >= 9){}
    
    
  }
  
  @Override
public int setLevel(int pLevel ){
    // Stores the level and puts it into the menu bar's level label text.
    mLevel = pLevel;
    if (topMenuBar != null) {
      topMenuBar.setLevelDisplay(String.format("第 %d 关", mLevel));
    }
    return mLevel;
  }

  @Override
public void removeBlockerAction(PrettyFacility facility) {
    // The blocker's remove and start actions only swap its sprite image file.
    facility.setSpriteWithFile("dv_09_lv1.png");
    
  }

  @Override
public void startBlockerAction(PrettyFacility facility) {
    facility.setSpriteWithFile("dv_09_lv2.png");
  }
  @Override
  public PrettyFacility addFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition){
    PrettyFacility facility = super.addFacility(pDNAID, pID, pLevel, pPosition);
    // A blocker's depth is round(screenHeight×10 − y×10) plus 4×imageScale.height×10, so lower
    // sprites draw in front. With height 320, y 100 and scale 1, that is 3200 − 1000 + 40 = 2240.
    // The compound += truncates the float sum back to int.
    if (facility.getSpecialFacilityType().equals("Blocker")) {
      
      int nZPos =  Math.round(DCGraphicEngine.screenSize().getHeight() * 10 - facility.sprite().getPosition().y *10);
      nZPos += 4 * GameUnit.getImageScale().height * 10;
      facility.sprite().getParent().reorderChild(facility.sprite(), nZPos);
    }
    

    
    return facility;
  }
  
  @Override
  public void updateStageProfile(NSMutableDictionary pStageDict,String pOldVersion,String pNewVersion) {
    // Migration from 1.0.0 to 1.5.0 for the stage dictionary under "1". It adds obstacle ID 27
    // (DNA 4) at (42,10), upgradable to facility DNA 9. It moves staff ID 34 (DNA 4) to y 20,
    // keeping its x and level. Then it stamps the version and saves. Nothing changes if "1" or its
    // "changes" entry is missing.
    if (pOldVersion.equals("1.0.0") && pNewVersion.equals("1.5.0")){
	NSMutableDictionary tStageDNADict =  (NSMutableDictionary) pStageDict.getData("1");
        if(tStageDNADict != null){
          NSMutableDictionary changes =  (NSMutableDictionary) tStageDNADict.objectForKey("changes");
          if (changes != null ){
            NSMutableArray obstacleArray = (NSMutableArray)changes.objectForKey("addObstacles");
            NSMutableDictionary itemDict = new NSMutableDictionary();
            itemDict.setObject(new NSNumber(27.0), "ID");
            itemDict.setObject(new NSNumber(4.0), "dnaID");
            itemDict.setObject(new NSNumber(1.0), "upgradeLevelPrerequisite");
            itemDict.setObject(new NSNumber(9.0), "upgradeToFacilityDNAID");
            
            itemDict.setObject(new NSNumber(42.0), "x");
            itemDict.setObject(new NSNumber(10.0), "y");
            
            obstacleArray.addObject(itemDict);

            
            NSMutableArray staffArray = (NSMutableArray)changes.objectForKey("addStaffs");
            NSMutableDictionary newItemDict = new NSMutableDictionary();
            NSMutableDictionary staffDict;
            for (int i=0; i< staffArray.count(); i++) {
              staffDict = (NSMutableDictionary) staffArray.objectAtIndex(i);
              if (staffDict.getNSNumber("ID").intValue() ==34 && staffDict.getNSNumber("dnaID").intValue() ==4) {
                newItemDict.setObject(NSNumber.numberWithInt(staffDict.getNSNumber("dnaID").intValue()), "dnaID");
                newItemDict.setObject(NSNumber.numberWithInt(staffDict.getNSNumber("ID").intValue()), "ID");
                newItemDict.setObject(NSNumber.numberWithInt(staffDict.getNSNumber("x").intValue()), "x");
                newItemDict.setObject(NSNumber.numberWithInt(staffDict.getNSNumber("level").intValue()), "level");
                newItemDict.setObject(new NSNumber(20.0), "y");
                
                
                // The old staff entry is replaced by the rebuilt one at the end of the array. The
                // loop breaks immediately, so the removal cannot shift an index it would still
                // visit.
                staffArray.removeObjectAtIndex(i);
                staffArray.addObject(newItemDict);
                break;
              }
            }
            
            

            
            pStageDict.setObject(pNewVersion,"version");
            DCProfileManager.sharedManager().saveAllProfiles();
            System.out.println(String.format("profile updated from %s to %s",pOldVersion,pNewVersion));
          }
	}
    }
    // A 1.4.0 profile goes through the same changes by re-calling this method as if it were 1.0.0.
    if (pOldVersion.equals("1.4.0") && pNewVersion.equals("1.5.0")){
      updateStageProfile(pStageDict,"1.0.0","1.5.0");
    }
  }
  
}
