/*
 * Connects a runtime extension object to Play Games leaderboards. Numbered actions start
 * asynchronous loads, score submissions and leaderboard screens. Their listeners copy results into
 * fields and push numbered conditions, and numbered expressions read those fields back. condition,
 * action and expression each map an index to one private method through a switch. Each action
 * first refreshes mLeaderboardsClient through fillAccount and returns without any event when no
 * account is signed in or the client is not connected. Failures store a code (1001, 1002, 1004 or
 * 1011) in nError and a message in Error before CNDONERROR is pushed.
 */
package Extensions;

import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import RunLoop.CCreateObjectInfo;

import Runtime.Log;
import Runtime.MMFRuntime;

import Services.CBinaryFile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.evnedor.special.CTSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.reflect.Method;

/**
 * One instance keeps a single current leaderboard ID, LEADERBOARD_ID, for submits, the
 * single-leaderboard screen and the player score read. The top and centered score reads instead
 * take their ID on each call and remember it in READ_TS_ID and READ_CS_ID, which their conditions
 * compare against.
 */
public class CRunGPGLeaderboard extends CRunExtension

{
	//Actions
	public final static int ACTREQUESTLIST				= 0;
	/**
	 * Action indexes, matched one by one in action(); an index with no case is ignored there.
	 */
	public final static int ACTREADLEADBCS				= 1;
	public final static int ACTREADLEADBTS				= 2;	
	public final static int ACTSETLEADBID				= 3;
	public final static int ACTSUBMITSCORERAW			= 4;
	public final static int ACTSUBMITSCORETIME			= 5;
	public final static int ACTSUBMITSCORECUR			= 6;
	public final static int ACTDISPLAYUI				= 7;
	public final static int ACTREQPLAYERSCORE			= 8;
	public final static int ACTDISPLAYSUI				= 9;

	//Conditions
	public final static int CNDONLEADCLOSE				= 0;
	/**
	 * Condition indexes, pushed by the listeners and matched in condition(). CND_LAST is returned
	 * by getNumberOfConditions, so it stays one past the highest index (6 + 1 = 7).
	 */
	public final static int CNDREADLEADBS				= 1;
	public final static int CNDREADLEADBCS				= 2;
	public final static int CNDREADLEADBTS				= 3;
	public final static int CNDONSCORESUBMIT			= 4;
	public final static int CNDONREADSCORE				= 5;
	public final static int CNDONERROR					= 6;
	public final static int CND_LAST					= 7;

	//Expressions 
	public final static int EXPERROR					= 0;
	/**
	 * Expression indexes, matched in expression(); an index with no case makes expression return
	 * null.
	 */
	public final static int EXPERRORSTR				= 1;
	public final static int EXPGETRANK					= 2;
	public final static int EXPGETSCORE				= 3;
	public final static int EXPGETNAME					= 4;
	public final static int EXPGETICON					= 5;
	public final static int EXPGETLBSQTY				= 6;
	public final static int EXPGETLBSID				= 7;
	public final static int EXPGETLBSNAME				= 8;
	public final static int EXPGETLBSICON				= 9;
	public final static int EXPGETLBSOR				= 10;
	public final static int EXPGETLBTSQTY				= 11;
	public final static int EXPGETLBDRANKTP			= 12;
	public final static int EXPGETLBDSCORETP			= 13;
	public final static int EXPGETLBDNAMETP			= 14;
	public final static int EXPGETLBDICONTP			= 15;
	public final static int EXPGETLBRANKTP				= 16;
	public final static int EXPGETLBRAWSCORETP			= 17;
	public final static int EXPGETLBTAGTP				= 18;
	public final static int EXPGETLBTIMETP				= 19;
	public final static int EXPGETLBCSQTY				= 20;
	public final static int EXPGETLBDRANKCS			= 21;
	public final static int EXPGETLBDSCORECS			= 22;
	public final static int EXPGETLBDNAMECS			= 23;
	public final static int EXPGETLBDICONCS			= 24;
	public final static int EXPGETLBRANKCS				= 25;
	public final static int EXPGETLBRAWSCORECS			= 26;
	public final static int EXPGETLBTAGCS				= 27;
	public final static int EXPGETLBTIMECS				= 28;

	/**
	 * Replaced by fillAccount each time the sign-in client reports an account; kept unchanged when
	 * it reports none.
	 */
	private GoogleSignInAccount mSignedInAccount = null;
	private CTSignInClient mCTSignInClient;
	/**
	 * Request codes passed to startActivityForResult and recognised in onActivityResult; results
	 * carrying any other code only restore the auto-end bit.
	 */
	private static final int RC_LEADERBOARD = 54555;
	private static final int RC_LEADERBOARDS = 54556;
	/**
	 * Written by onActivityResult and consumed in continueRunObject, which resets it to 0 so the
	 * close event fires once per returned screen.
	 */
	private int resultActCode;
	private LeaderboardsClient mLeaderboardsClient;
	/**
	 * Set true when a request starts and false in createRunObject and destroyRunObject. Success
	 * listeners that arrive while it is false drop their result without pushing anything. Failure
	 * listeners do not check it.
	 */
	private boolean stillAlive;
	/**
	 * Message for the last error; together with nError it stays until the next error or
	 * createRunObject.
	 */
	private String Error;
	private String Rank;
	private String Score;
	/**
	 * READ_CS_ID holds the centered-read ID with spaces removed; READ_TS_ID holds the top-read ID
	 * exactly as given.
	 */
	private String READ_CS_ID;
	private String READ_TS_ID;	
	/**
	 * Set only by actSetLeadboardID; submits, the single-leaderboard screen and the player score
	 * read require it to be longer than 8 characters.
	 */
	private String LEADERBOARD_ID;
	private String PlayerName;
	private String PlayerIcon;
	private int nError;
	/**
	 * Count from the last metadata load, also returned by expGetLBsQty.
	 */
	private int LB_Qty;
	/**
	 * Keyed 0 to count-1 in buffer order, so a key doubles as the position the expressions use.
	 */
	private SparseArray<LBLeaderboard> leaderboardLists;
	/**
	 * Number of rows read by the last top-score load; TopScore holds those rows keyed from 0.
	 */
	private int TopScoreQty;
	private SparseArray<LBScore> TopScore;
	/**
	 * Number of rows in the last centered load; CenteredScore holds them keyed from 0.
	 */
	private int CenteredScoreQty;
	private SparseArray<LBScore> CenteredScore;
	/**
	 * True only while this object has cleared the auto-end bit, so RestoreAutoEnd puts the bit
	 * back only when it was set to begin with.
	 */
	private boolean appEndOn=false;
	public String LBID;
	public String LBIcon;
	public String LBName;
	public int LBOrder;

	/**
	 * One leaderboard's metadata copied out of the buffer, so it survives the buffer's release.
	 */
	class LBLeaderboard {
		public String LBID;
		public String LBName;
		public String LBIcon;
		public int LBOrder;
	}

	/**
	 * One score row copied out of the buffer. Display strings are kept as the service formats
	 * them, and rank, raw score and timestamp as longs.
	 */
	class LBScore{
		public String LBDisplayRankScore;
		public String LBDisplayScoreScore;
		public String LBDisplayNameScore;
		public String LBDisplayIconScore;
		public long LBRankScore;
		public long LBRawScoreScore;
		public String LBTag;
		public long LBTimeScore;
	}

	/**
	 * Used by the failure listeners of the two screen actions. The exception is not read; the
	 * given message and code 1002 are stored instead.
	 */
	public void onError (Exception e, final String message) {
		nError = 1002;
		Error =  message;
		ho.pushEvent(CNDONERROR, 0);
	}

	/**
	 * Finds the sign-in client class by name and calls its static getInstance through reflection.
	 * Any exception (class or method not found, or a failed call) is logged and null is returned.
	 * createRunObject calls this only while mCTSignInClient is still null.
	 */
	CTSignInClient instanceCTSignInClient() {
		try	{
			Class clazz =  Class.forName("com.evnedor.special.CTSignInClient");
			if (clazz != null) {
				Method m = clazz.getDeclaredMethod("getInstance");
				return (CTSignInClient)m.invoke(null);
			}
		}catch (Exception e)
        {
                Log.Log(e.getMessage());
        }
		return null;
	}

	// 0x400 is the application's auto-end option bit
	private void RestoreAutoEnd() {
		// Sets the bit back only if SuspendAutoEnd cleared it, then clears the flag, so a second
		// call does nothing.
		if(appEndOn) {
			appEndOn=false;
			MMFRuntime.inst.app.hdr2Options |= 0x400;
		}
	}
	
	/**
	 * Clears the bit only when it is set and not already suspended. For example, options 0x401
	 * become 0x001 with appEndOn true, and a second call before RestoreAutoEnd leaves both
	 * unchanged.
	 */
	private void SuspendAutoEnd() {
		if(!appEndOn && (MMFRuntime.inst.app != null))
			if((MMFRuntime.inst.app.hdr2Options & 0x400) != 0) {
				appEndOn=true;
               	MMFRuntime.inst.app.hdr2Options &= ~0x400;
			}
	}

	
	/**
	 * Resource identifier looked up by name once in the constructor.
	 */
	int signin_other_error;

   	/**
   	 * A single CValue shared by every expression method, each of which overwrites and returns it,
   	 * so a returned value holds only until the next expression call.
   	 */
   	private CValue expRet;
	/**
	 * Captured at construction. The success and failure listeners given this activity are
	 * activity-scoped, so the Tasks API drops them when the activity stops.
	 */
	private final Activity activity = MMFRuntime.inst;	

	/**
	 * Runs before createRunObject. Fields are only initialised there, so nothing here depends on
	 * sign-in.
	 */
	public CRunGPGLeaderboard(){
		signin_other_error = MMFRuntime.inst.getStringResourceByName("signin_other_error");
		expRet = new CValue();		
	}

	/**
	 * Returns 7, one more than CNDONERROR.
	 */
	@Override
	public int getNumberOfConditions() {
		return CND_LAST;
	}

	@Override
	public void pauseRunObject() {
	}

	/**
	 * Returns REFLAG_ONESHOT on each call. All work is started by actions and finished in the task
	 * listeners.
	 */
	@Override
	public int handleRunObject() {
		return REFLAG_ONESHOT;
	}

	/**
	 * Resets every result field and creates empty score and list arrays. It then tries to pick up
	 * an account already signed in, so actions can work without a separate sign-in step. Returns
	 * false.
	 */
	@Override
	public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version) {
		if (mCTSignInClient == null) {
			mCTSignInClient = instanceCTSignInClient();
		}

		nError = 0;
		Error = "";
		Rank = "";
		Score = "";
		READ_TS_ID = "";
		READ_CS_ID = "";
		PlayerName = "";
		PlayerIcon = "";
		leaderboardLists = new SparseArray<LBLeaderboard>();
		CenteredScore = new SparseArray<LBScore>();
		TopScore = new SparseArray<LBScore>();
		stillAlive = false;

		fillAccount();

		return false;
	}

	/**
	 * Returns true and builds a new LeaderboardsClient for the account each time one exists. When
	 * there is none it returns false and leaves the previous account and client untouched.
	 */
	private boolean fillAccount() {
		if(mCTSignInClient.getAccount() != null) {
			mSignedInAccount = mCTSignInClient.getAccount();
			mLeaderboardsClient = Games.getLeaderboardsClient(activity, mSignedInAccount);
			return true;
		}
		return false;
	}

	/**
	 * Clearing stillAlive makes success listeners still pending drop their results instead of
	 * writing into the nulled arrays.
	 */
	@Override
	public void destroyRunObject(boolean bFast) {
		leaderboardLists = null;
		CenteredScore = null;
		TopScore = null;
		stillAlive = false;
	}

    /**
     * onActivityResult stores RC_LEADERBOARD for both screen request codes, so returning from
     * either screen pushes CNDONLEADCLOSE here.
     */
    @Override
    public void continueRunObject() {
        switch (resultActCode) {
            case RC_LEADERBOARD:
				ho.pushEvent(CNDONLEADCLOSE, 0);
                break;
            case RC_LEADERBOARDS:
                break;
        }
        resultActCode = 0;
    }

	/**
	 * Handles only the two leaderboard request codes. Result code 10001 signs the player out
	 * through the sign-in client's UI path, and 10002 is only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		if (requestCode == RC_LEADERBOARD || requestCode == RC_LEADERBOARDS) {
			// Games result codes: 10001 reconnect required, 10002 sign-in failed
			if (resultCode == 10001) {
				mCTSignInClient.signOutByUI();
			} else if (resultCode == 10002) {
				Log.Log("error");
			}
			// Stored for continueRunObject rather than pushing the event here.
			resultActCode = RC_LEADERBOARD;
		}
		// Runs for every request code; it has no effect unless SuspendAutoEnd cleared the bit.
		RestoreAutoEnd();
	}

	/**
	 * Unknown indexes return false.
	 */
	@Override
	public boolean condition(int num, CCndExtension cnd) {
		switch (num) {
			case CNDONLEADCLOSE:
				return onLeadBoardClose(cnd);
			case CNDREADLEADBS:
				return onLeaderboardList(cnd);
			case CNDREADLEADBCS:
				return onCenterScoreRead(cnd);
			case CNDREADLEADBTS:
				return onTopScoreRead(cnd);
			case CNDONSCORESUBMIT:
				return onScoreSubmitted(cnd);
			case CNDONREADSCORE:
				return onReadScore(cnd);
			case CNDONERROR:
				return onError(cnd);
		}
		return false;
	}


	@Override
	public void action(int num, CActExtension act) {
		switch (num) {
			case ACTREQUESTLIST:
				actRequestList(act);
				break;
			case ACTREADLEADBCS:
				actReadCenterScoreLB(act);
				break;
			case ACTREADLEADBTS:
				actReadTopScoreLB(act);
				break;
			case ACTSETLEADBID:
				actSetLeadboardID(act);
				break;
			case ACTSUBMITSCORERAW:
				actSubmitScoreRaw(act);
				break;
			case ACTSUBMITSCORETIME:
				actSubmitScoreTime(act);
				break;
			case ACTSUBMITSCORECUR:
				actSubmitScoreCurrency(act);
				break;
			case ACTDISPLAYUI:
				actDisplayLBUI(act);
				break;
			case ACTREQPLAYERSCORE:
				actReqPlayerScore(act);
				break;	
			case ACTDISPLAYSUI:
				actDisplayLBsUI(act);
				break;								
		}
	}

	@Override
	public CValue expression(int num) {	
		switch (num) {
			case EXPERROR:
				return expErrorValue();
			case EXPERRORSTR:
				return expErrorStr();
			case EXPGETRANK:
				return expGetPlayerRank();
			case EXPGETSCORE:
				return expGetPlayerScore();
			case EXPGETNAME:
				return expGetPlayerName();
			case EXPGETICON:
				return expGetPlayerIcon();
			case EXPGETLBSQTY:
				return expGetLBsQty();
			case EXPGETLBSID:
				return expGetLBsID();
			case EXPGETLBSNAME:
				return expGetLBsName();
			case EXPGETLBSICON:
				return expGetLBsIcon();
			case EXPGETLBSOR:
				return expGetLBsOrder();
			case EXPGETLBTSQTY:
				return expGetLBTopScoreQty();
			case EXPGETLBDRANKTP:
				return expGetLBDisplayRankTopScore();
			case EXPGETLBDSCORETP:
				return expGetLBDisplayScoreTopScore();
			case EXPGETLBDNAMETP:
				return expGetLBDisplayNameTopScore();										
			case EXPGETLBDICONTP:
				return expGetLBDisplayIconTopScore();										
			case EXPGETLBRANKTP:
				return expGetLBRankTopScore();										
			case EXPGETLBRAWSCORETP:
				return expGetLBRawScoreTopScore();										
			case EXPGETLBTAGTP:
				return expGetLBTagTopScore();										
			case EXPGETLBTIMETP:
				return expGetLBTimeTopScore();										
			case EXPGETLBCSQTY:
				return expGetLBCenterScoreQty();										
			case EXPGETLBDRANKCS:
				return expGetLBDisplayRankCenterScore();										
			case EXPGETLBDSCORECS:
				return expGetLBDisplayScoreCenterScore();										
			case EXPGETLBDNAMECS:
				return expGetLBDisplayNameCenterScore();										
			case EXPGETLBDICONCS:
				return expGetLBDisplayIconCenterScore();										
			case EXPGETLBRANKCS:
				return expGetLBRankCenterScore();										
			case EXPGETLBRAWSCORECS:
				return expGetLBRawScoreCenterScore();										
			case EXPGETLBTAGCS:
				return expGetLBTagCenterScore();										
			case EXPGETLBTIMECS:
				return expGetLBTimeCenterScore();										
 		}
		return null;
	}


	/*
		CONDITIONS
	*/

	private boolean onLeadBoardClose(CCndExtension cnd) {
		// Returns true; it matches the pushed index and carries no parameter.
		return true;
	}

	private boolean onLeaderboardList(CCndExtension cnd) {
		return true;
	}

	private boolean onTopScoreRead(CCndExtension cnd) {
		// Compares with contentEquals, so the match is exact and case-sensitive against the ID
		// given to the last top-score read.
		String ID = cnd.getParamExpString(rh, 0);
		if (READ_TS_ID.contentEquals(ID)) {
			return true;
		}
		return false;
	}

	private boolean onCenterScoreRead(CCndExtension cnd) {
		// READ_CS_ID had its spaces stripped. For example, a read of "my board" stores "myboard",
		// and a condition given "my board" does not match.
		String ID = cnd.getParamExpString(rh, 0);
		if (READ_CS_ID.contentEquals(ID)) {
			return true;
		}
		return false;
	}

	private boolean onScoreSubmitted(CCndExtension cnd) {
		return true;
	}

	private boolean onReadScore(CCndExtension cnd) {
		return true;
	}

	private boolean onError(CCndExtension cnd) {
		return true;
	}

	/*
		ACTIONS
	*/

	private void LeaderBoardSubmitScoreCheckResults(ScoreSubmissionData scoreSubmissionData, int time_span, long score) {
		// Drops the result when the object was destroyed or recreated after the submit started.
		if(!stillAlive) return;
		if (scoreSubmissionData == null) {
			nError = 1002;
			Error = "Error when submitting score";
			ho.pushEvent(CNDONERROR, 0);
		} else {
			synchronized (scoreSubmissionData) {
				// The success event fires when a result is reported for the time span. Every caller
				// passes the daily span. Its raw score is the player's best there, so a score below
				// the best is submitted too. A missing result is raised as error 1002, the same as a
				// null result.
				boolean submitted =
						scoreSubmissionData
								.getScoreResult(time_span) != null;
				if(submitted) {
					ho.pushEvent(CNDONSCORESUBMIT, 0);
				}else {
					nError = 1002;
					Error = "Error when submitting score";
					ho.pushEvent(CNDONERROR, 0);
				}
			}
		}
	}

	/**
	 * Every guard fails quietly. Only a started load can push CNDREADLEADBS or CNDONERROR.
	 */
	private void actRequestList(CActExtension act) {
		if(mCTSignInClient == null) {
			return;
		}
		if(mCTSignInClient.getAccount() == null) {
			return;
		}else if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}

		stillAlive = true;
		// The true argument forces a reload from the server instead of the cached metadata.
		mLeaderboardsClient
				.loadLeaderboardMetadata(true)
				.addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardBuffer>>() {
					@Override
					public void onSuccess(AnnotatedData<LeaderboardBuffer> leaderboardBufferAnnotatedData) {
						if(
							(leaderboardBufferAnnotatedData == null) ||
							(leaderboardBufferAnnotatedData.get() == null) ||
							!stillAlive
						) {
							return;
						}
						// Cleared only once a result arrives, so the previous list stays readable
						// until then and no stale entries remain past the new count.
						leaderboardLists.clear();
						LeaderboardBuffer leaderboardBuffer = leaderboardBufferAnnotatedData.get();
						LB_Qty = leaderboardBuffer.getCount();
						for( int i=0; i < leaderboardBuffer.getCount(); i++) {
							LBLeaderboard leaderboard = new LBLeaderboard();
							leaderboard.LBID = leaderboardBuffer.get(i).getLeaderboardId();
							leaderboard.LBName = leaderboardBuffer.get(i).getDisplayName();
							leaderboard.LBIcon = leaderboardBuffer.get(i).getIconImageUrl();
							leaderboard.LBOrder = leaderboardBuffer.get(i).getScoreOrder();
							leaderboardLists.put(i, leaderboard);
						}
						// Released after every entry is copied into LBLeaderboard objects, which
						// is why the copies are made.
						leaderboardBuffer.release();
						ho.pushEvent(CNDREADLEADBS, 0);
					}
				})
				.addOnFailureListener(activity,new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1004;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	/**
	 * Arguments are the leaderboard ID, a time-span flag, a public or social flag, and a row
	 * count.
	 */
	private void actReadCenterScoreLB(CActExtension act) {

		String ID = act.getParamExpString(rh, 0);
		int TimeSpan = act.getParamExpression(rh, 1);
		int Socials  = act.getParamExpression(rh, 2);
		int qMaxResults = act.getParamExpression(rh, 3);

		if(ID.length() == 0) {
			return;
		}
		// Clamped to 1 to 25. For example, 0 becomes 1 and 40 becomes 25.
		qMaxResults = Math.min(25, Math.max(1, qMaxResults));

		stillAlive = true;
		READ_CS_ID = ID.replaceAll(" ", "");
		// Flag 0 selects daily, 1 weekly and any other value all-time. Socials 0 selects the
		// public collection and any other value the social one.
		int time_span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		if(TimeSpan == 0) {
				time_span = LeaderboardVariant.TIME_SPAN_DAILY;
		}else if(TimeSpan == 1) {
			time_span = LeaderboardVariant.TIME_SPAN_WEEKLY;
		}else {
			time_span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		}
		int leaderboard_collection = LeaderboardVariant.COLLECTION_PUBLIC;
		if (Socials == 0) {
			leaderboard_collection = LeaderboardVariant.COLLECTION_PUBLIC;
		}
		else{
			leaderboard_collection = LeaderboardVariant.COLLECTION_SOCIAL;
		}

		if(mCTSignInClient == null) {
			return;
		}
		if(mCTSignInClient.getAccount() == null) {
			return;
		}else if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}
		// The true argument forces a reload; the rows returned sit around the signed-in player's
		// own score.
		mLeaderboardsClient.loadPlayerCenteredScores(
				READ_CS_ID,
				time_span,
				leaderboard_collection,
				qMaxResults, true)
				.addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
					@Override
					public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> LeaderBoardCenterScoreAnnotatedData) {
						if(
							(LeaderBoardCenterScoreAnnotatedData == null) ||
							(LeaderBoardCenterScoreAnnotatedData.get() == null) ||
							!stillAlive
						) {
							return;
						}
						// Cleared only when new rows arrive, so the earlier rows stay readable
						// until then.
						CenteredScore.clear();
						LeaderboardScoreBuffer csleaderboardScoreBuffer = LeaderBoardCenterScoreAnnotatedData.get().getScores();
						CenteredScoreQty = csleaderboardScoreBuffer.getCount();
						for( int i=0; i < csleaderboardScoreBuffer.getCount(); i++) {
							LBScore score = new LBScore();
							score.LBDisplayRankScore = csleaderboardScoreBuffer.get(i).getDisplayRank();
							score.LBDisplayScoreScore = csleaderboardScoreBuffer.get(i).getDisplayScore();
							score.LBDisplayNameScore = csleaderboardScoreBuffer.get(i).getScoreHolderDisplayName();
							score.LBDisplayIconScore = csleaderboardScoreBuffer.get(i).getScoreHolderIconImageUrl();
							score.LBRankScore = csleaderboardScoreBuffer.get(i).getRank();
							score.LBRawScoreScore = csleaderboardScoreBuffer.get(i).getRawScore();
							score.LBTag = csleaderboardScoreBuffer.get(i).getScoreTag();
							score.LBTimeScore = csleaderboardScoreBuffer.get(i).getTimestampMillis();

							CenteredScore.put(i, score);
						}
						csleaderboardScoreBuffer.release();
						ho.pushEvent(CNDREADLEADBCS, 0);
					}
				})
				.addOnFailureListener(activity, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1004;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	/**
	 * Same flags as the centered read. The row count has no upper clamp here; larger counts are
	 * loaded in pages of at most 25.
	 */
	private void actReadTopScoreLB(CActExtension act) {
		String ID = act.getParamExpString(rh, 0);
		int TimeSpan = act.getParamExpression(rh, 1);
		int Socials = act.getParamExpression(rh, 2);
		final int maxRequest = act.getParamExpression(rh, 3);
		if (ID.length() == 0) {
			return;
		}
		stillAlive = true;
		READ_TS_ID = ID;
		final int time_span;
		if (TimeSpan == 0) {
			time_span = LeaderboardVariant.TIME_SPAN_DAILY;
		} else if (TimeSpan == 1) {
			time_span = LeaderboardVariant.TIME_SPAN_WEEKLY;
		} else {
			time_span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		}
		final int leaderboard_collection;
		if (Socials == 0) {
			leaderboard_collection = LeaderboardVariant.COLLECTION_PUBLIC;
		} else {
			leaderboard_collection = LeaderboardVariant.COLLECTION_SOCIAL;
		}
		// For example, a request of 60 keeps qMaxResults at 60 and asks for a first page of 25; 0
		// or a negative count becomes 1.
		final int qMaxResults = Math.max(1, maxRequest);
		final int page = qMaxResults > 25 ? 25 : qMaxResults;

		if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}
		// Emptied before loading, so the top-score expressions see no rows until CNDREADLEADBTS is
		// pushed.
		TopScore.clear();
		TopScoreQty = 0;
		mLeaderboardsClient.loadTopScores(READ_TS_ID, time_span, leaderboard_collection, page, true).addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
			// These counters live in the listener object, which registers itself again for each
			// further page, so they carry over between pages.
			private int currentBufferSize = 0;
			private int remaining = qMaxResults;
			@Override
			public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderBoardTopScoreAnnotatedData) {
				if(
					(leaderBoardTopScoreAnnotatedData == null) ||
					!stillAlive
				) {
					return;
				}
				// With 60 requested, a first page of 25 matches neither the previous count of 0
				// nor 60. currentBufferSize becomes 25, remaining becomes 35, and another page of
				// 25 is asked for.
				LeaderboardScoreBuffer tsleaderboardScoreBuffer = leaderBoardTopScoreAnnotatedData.get().getScores();
				// Keep loading pages until the buffer stops growing or holds the requested count
				if(tsleaderboardScoreBuffer.getCount() == currentBufferSize || tsleaderboardScoreBuffer.getCount() == qMaxResults){
					for (int i = 0; i < tsleaderboardScoreBuffer.getCount(); i++) {
						LBScore score = new LBScore();
						score.LBDisplayRankScore = tsleaderboardScoreBuffer.get(i).getDisplayRank();
						score.LBDisplayScoreScore = tsleaderboardScoreBuffer.get(i).getDisplayScore();
						score.LBDisplayNameScore = tsleaderboardScoreBuffer.get(i).getScoreHolderDisplayName();
						score.LBDisplayIconScore = tsleaderboardScoreBuffer.get(i).getScoreHolderIconImageUrl();
						score.LBRankScore = tsleaderboardScoreBuffer.get(i).getRank();
						score.LBRawScoreScore = tsleaderboardScoreBuffer.get(i).getRawScore();
						score.LBTag = tsleaderboardScoreBuffer.get(i).getScoreTag();
						score.LBTimeScore = tsleaderboardScoreBuffer.get(i).getTimestampMillis();
						// TopScoreQty is 0 from the start of the action when this loop runs.
						TopScore.put(TopScoreQty + i, score);
					}
					TopScoreQty += TopScore.size();
					tsleaderboardScoreBuffer.release();
					ho.pushEvent(CNDREADLEADBTS, 0);
					Log.Log("Just read topscore");
				}else {
					currentBufferSize = tsleaderboardScoreBuffer.getCount();
					remaining = Math.max(1, remaining - currentBufferSize);
					// Passes this same listener, so the next page comes back into onSuccess with
					// its counters kept.
					mLeaderboardsClient.loadMoreScores(tsleaderboardScoreBuffer, remaining > 25 ? 25 : remaining, 0).addOnSuccessListener(this)
							.addOnFailureListener(activity, new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									nError = 1004;
									Error = e.getMessage();
									ho.pushEvent(CNDONERROR, 0);
								}
							});
				}
			}
		})
		.addOnFailureListener(activity, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1004;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	/**
	 * Stored as given, with no trimming or request. It takes effect for the next submit, screen or
	 * player score read.
	 */
	private void actSetLeadboardID(CActExtension act) {
		LEADERBOARD_ID = act.getParamExpString(rh, 0);
	}

	/**
	 * The integer parameter is submitted unchanged as the raw score.
	 */
	private void actSubmitScoreRaw(CActExtension act) {
		final int score = act.getParamExpression(rh, 0);

		if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}

		if(LEADERBOARD_ID == null) return;
		// IDs of 8 characters or fewer are rejected silently, with no error event.
		if(LEADERBOARD_ID.length() <= 8){
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}

		stillAlive = true;
		// submitScoreImmediate returns the submission result. The success listener checks it for
		// the daily span.
		mLeaderboardsClient.submitScoreImmediate(LEADERBOARD_ID, score)
		.addOnSuccessListener(activity, new OnSuccessListener<ScoreSubmissionData>() {
					@Override
					public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
						LeaderBoardSubmitScoreCheckResults(scoreSubmissionData, LeaderboardVariant.TIME_SPAN_DAILY, score);
					}
				})
		.addOnFailureListener(activity,new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1004;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	private void actSubmitScoreTime(CActExtension act) {
		double fscore = act.getParamExpression(rh, 0);
		// The parameter is an integer, so the double holds a whole number that is scaled to
		// thousandths. For example, 12 becomes 12000.
		final long score = (long) (fscore*1000);

		if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}
		if(LEADERBOARD_ID == null) return;
		if(LEADERBOARD_ID.length() <= 8){
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}

		stillAlive = true;
		mLeaderboardsClient.submitScoreImmediate(LEADERBOARD_ID, score).addOnSuccessListener(activity, new OnSuccessListener<ScoreSubmissionData>() {
			@Override
			public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
				LeaderBoardSubmitScoreCheckResults(scoreSubmissionData, LeaderboardVariant.TIME_SPAN_DAILY, score);
			}
		}).addOnFailureListener(activity,new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1004;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	private void actSubmitScoreCurrency(CActExtension act) {
		double fscore = act.getParamExpression(rh, 0);
		// Same scaling as the time submit but by 1,000,000. For example, 3 becomes 3000000.
		final long score = (long) (fscore*1000000);

		if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}
		if(LEADERBOARD_ID == null) return;
		if(LEADERBOARD_ID.length() <= 8){
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}

		stillAlive = true;
		mLeaderboardsClient.submitScoreImmediate(LEADERBOARD_ID, score).addOnSuccessListener(
				activity,
				new OnSuccessListener<ScoreSubmissionData>() {
					@Override
					public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
						LeaderBoardSubmitScoreCheckResults(scoreSubmissionData, LeaderboardVariant.TIME_SPAN_DAILY, score);
					}
				})
		.addOnFailureListener(activity,new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1004;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	/**
	 * Shows the screen for LEADERBOARD_ID. CNDONLEADCLOSE follows through onActivityResult and
	 * continueRunObject once the screen returns.
	 */
	private void actDisplayLBUI(CActExtension act) {
		if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}
		if(LEADERBOARD_ID == null) return;
		if(LEADERBOARD_ID.length() <= 8){
			return;
		}
		if (mLeaderboardsClient == null) {
			return;
		}

		stillAlive = true;
		// Suspended before the screen opens. onActivityResult restores it when the screen returns,
		// and a failure to get the screen restores it at once.
		SuspendAutoEnd();
		// These listeners are not activity-scoped, so they are not removed when the activity
		// stops.
		mLeaderboardsClient.getLeaderboardIntent(LEADERBOARD_ID)
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						MMFRuntime.inst.startActivityForResult(intent, RC_LEADERBOARD);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						RestoreAutoEnd();
						onError(e, "There was an issue communicating with this leaderboard.");
					}
				});
	}

	/**
	 * Parameters are a time-span flag (0 daily, 1 weekly, other all-time) and a collection flag (0
	 * public, other social).
	 */
	private void actReqPlayerScore(CActExtension act) {
		int timeSpan = act.getParamExpression(rh, 0);
		int collection = act.getParamExpression(rh, 1);
		if(mCTSignInClient == null) {
			return;
		}
		if(mCTSignInClient.getAccount() == null) {
			return;
		}else if(!fillAccount()) {
			return;
		}
		// Set before the load call, which checks stillAlive itself before starting the task.
		stillAlive = true;
		if(mCTSignInClient != null && mCTSignInClient.isConnected()) {
			if(LEADERBOARD_ID != null && LEADERBOARD_ID.length() > 8) {
				loadScoreFromLeaderBoard(timeSpan, collection);
			}
		}
	}

	/**
	 * Error 1011 is raised here only for a null or empty ID. An ID of 1 to 8 characters is stopped
	 * earlier by the caller without an event.
	 */
	private void loadScoreFromLeaderBoard(int flgSpan, int flgColl) {
		int timeSpan;
		boolean isSocial;
		if (flgSpan == 0) {
			timeSpan = LeaderboardVariant.TIME_SPAN_DAILY;
		} else if (flgSpan == 1) {
			timeSpan = LeaderboardVariant.TIME_SPAN_WEEKLY;
		} else {
			timeSpan = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		}
		isSocial = flgColl != 0;


		if(LEADERBOARD_ID == null || LEADERBOARD_ID.length() == 0) {
			nError = 1011;
			Error = "Invalid leaderboard ID";
			ho.pushEvent(CNDONERROR, 0);
			return;
		}else if(!fillAccount()) {
			return;
		}
		if(mLeaderboardsClient == null || !stillAlive) {
			return;
		}
		// Loads only the signed-in player's entry for the chosen span and collection.
		mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(LEADERBOARD_ID, timeSpan, isSocial ? LeaderboardVariant.COLLECTION_SOCIAL : LeaderboardVariant.COLLECTION_PUBLIC)
		.addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
			@Override
			public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
				if(!stillAlive) {
					return;
				}
				// A result with no score entry is reported as error 1001 with the message Invalid
				// result.
				LeaderboardScore playerScore = leaderboardScoreAnnotatedData.get();
				if (playerScore != null) {
					Score = playerScore.getDisplayScore();
					Rank = playerScore.getDisplayRank();
					PlayerName = playerScore.getScoreHolderDisplayName();
					// A player with no hi-res image gets an empty PlayerIcon.
					Uri hiResImage = playerScore.getScoreHolderHiResImageUri();
					PlayerIcon = hiResImage == null ? "" : hiResImage.toString();
					ho.pushEvent(CNDONREADSCORE, 0);
				} else {
					nError = 1001;
					Error = "Invalid result";
					ho.pushEvent(CNDONERROR, 0);
				}
			}
		})
		.addOnFailureListener(activity,new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						nError = 1001;
						Error = e.getMessage();
						ho.pushEvent(CNDONERROR, 0);
					}
				});
	}

	/**
	 * Shows the list of all leaderboards. Its result also leads to CNDONLEADCLOSE, because
	 * onActivityResult stores RC_LEADERBOARD for this request code too.
	 */
	private void actDisplayLBsUI(CActExtension act) {
		if(!fillAccount()) {
			return;
		}
		if(mCTSignInClient == null) {
			return;
		} else if(!mCTSignInClient.isConnected()) {
			return;
		}

		stillAlive = true;
		SuspendAutoEnd();
		mLeaderboardsClient.getAllLeaderboardsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						MMFRuntime.inst.startActivityForResult(intent, RC_LEADERBOARDS);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						RestoreAutoEnd();
						onError(e, "There was an issue communicating with leaderboards.");
					}
				});
	}

	/*
		EXPRESSIONS
	*/

	private CValue expErrorValue() {
		// Only errors write nError, so the last code stays after later successes until
		// createRunObject sets it back to 0.
		expRet.forceInt(nError);
		return expRet;
	}

	private CValue expErrorStr() {
		expRet.forceString(Error);
		return expRet;
	}

	/**
	 * Rank and Score are the display strings from the last successful player score read, and empty
	 * before one.
	 */
	private CValue expGetPlayerRank() {
		expRet.forceString(Rank);
		return expRet;
	}

	private CValue expGetPlayerScore() {
		expRet.forceString(Score);
		return expRet;
	}

	/**
	 * Sets "" first so that a null name still yields an empty string.
	 */
	private CValue expGetPlayerName() {
		expRet.forceString("");
		if (PlayerName != null)
			expRet.forceString(PlayerName);
		return expRet;
	}

	private CValue expGetPlayerIcon() {
		expRet.forceString("");
		if (PlayerIcon != null)
			expRet.forceString(PlayerIcon);
		return expRet;
	}

	private CValue expGetLBsQty() {
		expRet.forceInt(LB_Qty);
		return expRet;
	}

	/**
	 * The index comes from the expression parameter. Out-of-range indexes and null IDs give "".
	 * Keys run 0 to size-1, so the size check bounds the key lookup.
	 */
	private CValue expGetLBsID() {
		expRet.forceString("");
		int ptr =  ho.getExpParam().getInt();
		if((leaderboardLists.size() > ptr) && (ptr >= 0)) {
			String BID = leaderboardLists.get(ptr).LBID;
			if (BID!=null){
				expRet.forceString(BID);
			}
		}
		return expRet;
	}

	private CValue expGetLBsName() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((leaderboardLists.size() > ptr) && (ptr >= 0)){
			String BID = leaderboardLists.get(ptr).LBName;
			if (BID!=null){
				expRet.forceString(BID);
			}
		}
		return expRet;
	}

	private CValue expGetLBsIcon() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((leaderboardLists.size() > ptr) && (ptr >= 0)){
			String BID = leaderboardLists.get(ptr).LBIcon;
			if (BID!=null){
				expRet.forceString(BID);
			}
		}
		return expRet;
	}

	/**
	 * Returns -1 for an out-of-range index, otherwise the score order read from the metadata.
	 */
	private CValue expGetLBsOrder() {
		expRet.forceInt(-1);
		int ptr = ho.getExpParam().getInt();
		if((leaderboardLists.size() > ptr) && (ptr >= 0)) {
			expRet.forceInt(leaderboardLists.get(ptr).LBOrder);
		}
		return expRet;
	}

	/**
	 * Stays 0 while a paged top-score load is in progress, since the action resets it before
	 * loading.
	 */
	private CValue expGetLBTopScoreQty() {
		expRet.forceInt(TopScoreQty);
		return expRet;
	}

	/**
	 * This and the following TopScore getters share the same bounds check and return "" or 0 when
	 * the index is outside 0 to size-1.
	 */
	private CValue expGetLBDisplayRankTopScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			String retVal = TopScore.get(ptr).LBDisplayRankScore;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBDisplayScoreTopScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)) {
			String retVal = TopScore.get(ptr).LBDisplayScoreScore;
			if (retVal != null) {
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBDisplayNameTopScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			String retVal = TopScore.get(ptr).LBDisplayNameScore;
			if (retVal != null) {
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBDisplayIconTopScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			String retVal = TopScore.get(ptr).LBDisplayIconScore;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBRankTopScore() {
		expRet.forceInt(0);
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			// The long rank is narrowed to int, which keeps its low 32 bits.
			expRet.forceInt((int) TopScore.get(ptr).LBRankScore);
		}
		return expRet;
	}

	private CValue expGetLBRawScoreTopScore() {
		expRet.forceInt(0);
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			// The raw score is narrowed to int the same way, so a scaled time or currency value
			// above the int range does not come back unchanged.
			expRet.forceInt((int) TopScore.get(ptr).LBRawScoreScore);
		}
		return expRet;
	}

	private CValue expGetLBTagTopScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			String retVal = TopScore.get(ptr).LBTag;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBTimeTopScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((TopScore.size() > ptr) && (ptr >= 0)){
			// The timestamp in milliseconds is returned as a decimal string rather than an int,
			// since the long may not fit in one.
			expRet.forceString(String.valueOf(TopScore.get(ptr).LBTimeScore));
		}
		return expRet;
	}

	private CValue expGetLBCenterScoreQty() {
		// Count from the last centered read; it stays at the old value until a new read succeeds.
		expRet.forceInt(CenteredScoreQty);
		return expRet;
	}

	/**
	 * The centered getters mirror the top-score ones over CenteredScore, with the same index check
	 * and "" or 0 defaults.
	 */
	private CValue expGetLBDisplayRankCenterScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			String retVal = CenteredScore.get(ptr).LBDisplayRankScore;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBDisplayScoreCenterScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			String retVal = CenteredScore.get(ptr).LBDisplayScoreScore;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBDisplayNameCenterScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)) {
			String retVal = CenteredScore.get(ptr).LBDisplayNameScore;
			if (retVal != null) {
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBDisplayIconCenterScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			String retVal = CenteredScore.get(ptr).LBDisplayIconScore;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBRankCenterScore() {
		expRet.forceInt(0);
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			// Narrowed from long to int, keeping the low 32 bits.
			expRet.forceInt((int) CenteredScore.get(ptr).LBRankScore);
		}
		return expRet;
	}

	private CValue expGetLBRawScoreCenterScore() {
		expRet.forceInt(0);
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			expRet.forceInt((int) CenteredScore.get(ptr).LBRawScoreScore);
		}
		return expRet;
	}

	private CValue expGetLBTagCenterScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			String retVal = CenteredScore.get(ptr).LBTag;
			if (retVal!=null){
				expRet.forceString(retVal);
			}
		}
		return expRet;
	}

	private CValue expGetLBTimeCenterScore() {
		expRet.forceString("");
		int ptr = ho.getExpParam().getInt();
		if((CenteredScore.size() > ptr) && (ptr >= 0)){
			// Milliseconds are returned as a decimal string to keep the full long value.
			expRet.forceString(String.valueOf(CenteredScore.get(ptr).LBTimeScore));
		}
		return expRet;
	}

}
