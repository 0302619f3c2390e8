/*
 * Connects a Unity game to Google Play games services for sign-in, scores, achievements,
 * leaderboard snapshots, avatar images, real-time multiplayer rooms and cloud saves. Leaderboard
 * metadata and scores load asynchronously after sign-in into three JSON arrays, which getters
 * serialize on request. Fetched images go into an LRU bitmap cache through ImageManager callbacks.
 * A multiplayer game moves from create or join, through the waiting-room activity and the
 * peers-connected callback, to startUnityGame; room fields and the static gameState are shared
 * across these callbacks. Incoming messages queue for polling, and cloud-save loads and conflicts
 * go back to Unity through UnitySendMessage.
 */
package com.privera.armadilloIAB;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.WindowManager;

import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityGamesActivity extends BaseGameActivity
							    implements RealTimeMessageReceivedListener,
							   	RoomStatusUpdateListener,
							   	RoomUpdateListener,
							   	OnInvitationReceivedListener,
							   	OnStateLoadedListener,
							   	ImageManager.OnImageLoadedListener
	{
		/**
		 * Because this is false, alert shows nothing, so every alert call below has no visible
		 * effect.
		 */
		protected static final boolean debug_mode = false;
		/**
		 * Request codes tell onActivityResult which started activity returned; only the first
		 * three are handled there, so achievement and leaderboard results reach only the base
		 * class.
		 */
		private final static int
			RC_SELECT_PLAYERS = 10000,
			RC_INVITATION_INBOX = 10001,
			RC_WAITING_ROOM = 10002,
			REQUEST_ACHIEVEMENTS = 123125,
			REQUEST_LEADERBOARD = 123124;
		/**
		 * shouldStartGame needs at least this many participants connected to the room, counting
		 * this player.
		 */
		static final int MIN_PLAYERS = 2;
		
		/**
		 * FIFO queue of raw message payloads from other participants; onRealTimeMessageReceived
		 * appends to it and getGameMessage drains it.
		 */
		public ArrayList<byte[]> realGameMessages;
		/**
		 * Each of these stays null until its loadLeaderboardDataGame callback runs; until then its
		 * getter returns "[]".
		 */
		public JSONArray leaderboardMetaDataTop = null;
		public JSONArray leaderboardMetaDataCentered = null;
		public JSONArray leaderboardMetaDataFriends = null;
		
		/**
		 * State key used by the cloud-save overloads that take no key; it also decides which Unity
		 * callback receives loaded or conflicting data.
		 */
		public int cloudDataKeyDefault = 0;
		private ImageManager imageManager;
		/**
		 * Keyed by the image URI string and sized in kilobytes through sizeOf below.
		 */
		private LruCache<String, Bitmap> fetchedImages;
		/**
		 * Version reported by the last onStateConflict; resolveConflictCloudDataGames passes it to
		 * resolveState, and it stays "" until a conflict arrives.
		 */
		public String conflictVersion = "";
		
		
		/**
		 * Stored when an invitation arrives and is joined directly, so the inbox result for that
		 * same invitation does not join a second time.
		 */
		String mIncomingInvitationId = "";
		/**
		 * Own participant ID, set in startUnityGame; until then it is "", so sending and receiving
		 * do not filter out this player.
		 */
		String mParticipantID = "";
		String mRoomId = "";
		Room mRoom = null;
		boolean mPlaying = false;
		/**
		 * masterParticipant holds the room creator's participant ID, and iamMaster is true when it
		 * matches this player's own ID.
		 */
		public String masterParticipant = "";
		public boolean iamMaster = false;
		
		/**
		 * buffer holds the last message received or returned; empty is the shared zero-length
		 * array returned when nothing is queued.
		 */
		byte[] buffer = new byte[0];
		byte[] empty = new byte[0];
		
		public static final int STATE_START = 1;
		public static final int STATE_PLAYING = 2;
		public static final int STATE_GAME_FAIL = 3;
		public static final int STATE_FINISHED = 4;
		/**
		 * Static, so the value is shared across instances of this activity within the process; it
		 * starts at 0 and callers may also set it through setGameState.
		 */
		private static int gameState = 0;
		
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
		 	// The queue must exist before any room callback can add to it.
		 	realGameMessages = new ArrayList<byte[]>();
		 	
	        imageManager = ImageManager.create(this.getBaseContext());
	        // Heap limit in kilobytes; for example, a 64 MB limit gives 65536 KB and a cache of
	        // 6553 KB.
	        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	        final int cacheSize = maxMemory / 10; 
	        fetchedImages = new LruCache<String, Bitmap>(cacheSize) {
	        	// Measure cache size in kilobytes rather than number of items.
	        	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
				@Override
	        	protected int sizeOf(String key, Bitmap bitmap) {
	        		// Both branches give the size in bytes divided down to KB; a 100x100 ARGB_8888
	        		// bitmap is 40000 bytes, which counts as 39. Integer division makes any bitmap
	        		// under 1 KB count as 0.
	        		return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() / 1024
	        				: bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	        	}
	        };
	        
		}

		/**
		 * The base class runs first so it can handle results of its own, such as sign-in
		 * resolution.
		 */
		@Override
		public void onActivityResult(int request, int response, Intent data)
		{
			// Let the base Activity handle it.
			super.onActivityResult(request, response, data);

			// We're also handling a few additional activities.
			switch (request) {
			case RC_INVITATION_INBOX: //when we get a result from the invitation managet
				if (response == Activity.RESULT_OK) {
					// The invitation the player picked comes in the result extras.
					Invitation invitation = data.getExtras().getParcelable(GamesClient.EXTRA_INVITATION);
					// The invitation that onInvitationReceived opened the inbox for is joined there already.
					if (invitation.getInvitationId().equals(mIncomingInvitationId))
						break;
					// Joining keeps the screen on so the device does not sleep while the room
					// forms.
					RoomConfig roomConfig = makeBasicRoomConfigBuilder().setInvitationIdToAccept(invitation.getInvitationId()).build();
					getGamesClient().joinRoom(roomConfig);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					alert("5) invited ok");
				}
				break;
			case RC_SELECT_PLAYERS: //when we get a result from select screen
				if (response == Activity.RESULT_OK) {
					final ArrayList<String> invitees = data.getStringArrayListExtra(GamesClient.EXTRA_PLAYERS);
					// Both counts default to 0 when the extra is missing; a zero minimum means no
					// auto-matching.
					final int minAutoPlayers = data.getIntExtra(GamesClient.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
					final int maxAutoPlayers = data.getIntExtra(GamesClient.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
					final Bundle autoMatchCriteria;
					if (minAutoPlayers>0) {
						// For example, min 1 and max 3 asks for one to three random opponents; the
						// last argument 0 sets no exclusive-role mask.
						autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoPlayers,maxAutoPlayers, 0);
					} 
					else autoMatchCriteria = null;
					RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
					roomConfigBuilder.addPlayersToInvite(invitees);
					if (autoMatchCriteria != null) {
						roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
					}
					RoomConfig roomConfig = roomConfigBuilder.build();
					// The room result arrives later in onRoomCreated, which opens the waiting
					// room.
					getGamesClient().createRoom(roomConfig); //after send the invitation we create a room which will start the game
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				break;
			case RC_WAITING_ROOM: //to handle the screen that show ready participants
				// Cancelling the waiting room leaves the room and lets the screen sleep without
				// touching gameState; leaving through the waiting-room UI also marks the game
				// failed. Any other result does nothing here, because the game starts from
				// onPeersConnected.
				if (response == Activity.RESULT_CANCELED) {
					getGamesClient().leaveRoom(this, mRoomId);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
				} else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
					getGamesClient().leaveRoom(this, mRoomId);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
					gameState = STATE_GAME_FAIL;
				}
				break;
			}
		}
		
		@Override
		public void onStop(){
			//if was playing we left the game
			if (!mRoomId.equals("")) {
				getGamesClient().leaveRoom(this, mRoomId);
				mRoomId = "";
				mRoom = null;
			}
			super.onStop();
		}
		
		@Override
		public void alert(String txt)
		{
			// With debug_mode on, each call opens a new dialog; nothing is queued or logged
			// otherwise.
			if (debug_mode)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);

				dialog.setTitle("Debug Message");
				dialog.setMessage(txt);
				dialog.show();
			}
		}

		public void signInGames(){
			alert("1) sign in");
			// The outcome comes back through onSignInSucceeded or onSignInFailed.
			beginUserInitiatedSignIn();
		}
		
		public void signOutGames(){
			signOut();
			alert("1) sign out");
		}

		@Override
		public void onSignInFailed() {
		  // sign-in failed
		}
    
		@Override
		public void onSignInSucceeded() {
		  // sign-in succeeded
			loadLeaderboardDataGame(false, true);
			loadLeaderboardDataGame(true, false);
			loadLeaderboardDataGame(false, false);

			// A non-null invitation ID from the base class means sign-in came with an invitation,
			// so the room is joined right away.
			if (getInvitationId() != null) { //if sign in came from invitation
				RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
				roomConfigBuilder.setInvitationIdToAccept(getInvitationId());
				getGamesClient().joinRoom(roomConfigBuilder.build());
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			// The listener is registered only after sign-in, when the games client is connected.
			getGamesClient().registerInvitationListener(this);
		}
		
		public void sendScoreGame(final String LEADERBOARD_ID, final int score){
			// When signed out, the score is silently dropped; the same pattern applies to both
			// achievement calls below.
			if (isSignedIn())
				getGamesClient().submitScore(LEADERBOARD_ID, score);
			alert("2) sendScoreGame");
		}
		
		public void sendAchievementGame(final String achievement){
			if (isSignedIn())
				getGamesClient().unlockAchievement(achievement);
			alert("2) sendAchievementGame");
		}
		
		public void sendIncrementalAchievementGame(final String achievement, final int val){
			if (isSignedIn())
				getGamesClient().incrementAchievement(achievement, val);
			alert("2) sendIncrementalAchievementGame");
		}
		
		public void showLeaderboardsGames(final String LEADERBOARD_ID){
			 
				// Unlike the submit calls, this does not check sign-in first; REQUEST_LEADERBOARD
				// is not handled in onActivityResult.
				startActivityForResult(getGamesClient().getLeaderboardIntent(LEADERBOARD_ID), REQUEST_LEADERBOARD);
			alert("3) showLeaderboardsGames");
		}
		
		public void showAchievementsGames(){
			 
				startActivityForResult(getGamesClient().getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
			alert("3) showAchievementsGames");
		}
		
		public String getShowNameGame(){
			// Returns "" when signed out.
			String n = "";
			if (isSignedIn())
				n = getGamesClient().getCurrentPlayer().getDisplayName();
			alert("1) getShowNameGame: "+n);
			return n;
		}
	
		public String getAvatarUrlGame(boolean highRes){
			// Returns "" when signed out or when the player has no image URI; a non-empty result
			// can be passed to fetchNewImageGame.
			String n = "";
			if (isSignedIn()){
				Uri uri;
			    if (highRes)
			    	uri = getGamesClient().getCurrentPlayer().getHiResImageUri();
			    else
			    	uri = getGamesClient().getCurrentPlayer().getIconImageUri();
			    if (uri != null)
			    	n = uri.toString();
			}
			alert("1) getAvatarUrlGame: "+n);
            return n;
		}
		
		public String getLeaderboardsDataTopGame(){
			alert("4) getLeaderboardsDataTopGame");
			// Serialized form, for example
			// [{"id":"x","name":"Best","order":1,"icon":"...","scores":...}].
			return (leaderboardMetaDataTop == null) ? "[]" : leaderboardMetaDataTop.toString();
		}
		
		public String getLeaderboardsDataCenteredGame(){
			alert("4) getLeaderboardsDataCenteredGame");
			return (leaderboardMetaDataCentered == null) ? "[]" : leaderboardMetaDataCentered.toString();
		}
		
		public String getLeaderboardMetaDataFriendsGame(){
			alert("4) getLeaderboardMetaDataFriendsGame");
			return (leaderboardMetaDataFriends == null) ? "[]" : leaderboardMetaDataFriends.toString();
		}
		
		public void loadLeaderboardDataGame(final boolean top, final boolean social){
			alert("4) loadLeaderboardDataGame");
			// Nothing loads when signed out, so the array keeps its previous value or stays null.
			if (isSignedIn()){
				getGamesClient().loadLeaderboardMetadata(new OnLeaderboardMetadataLoadedListener() {
		            @Override public void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer lb) {
		            	
		    			// top wins over social. The array is replaced only when metadata arrives,
		    			// and each leaderboard is appended later by its own score callback, so the
		    			// array fills gradually in completion order.
		    			if (top)
		    				leaderboardMetaDataTop = new JSONArray();
		    			else if (social)
		    				leaderboardMetaDataFriends = new JSONArray();
		    			else
		    				leaderboardMetaDataCentered = new JSONArray();
		    			try{
					    	Iterator<Leaderboard> it = lb.iterator();
					        while (it.hasNext()){
					        	Leaderboard ld = it.next();
					        	JSONObject lead = new JSONObject();
					        	lead.put("id", ld.getLeaderboardId());
					        	lead.put("name", ld.getDisplayName());
					        	lead.put("order", ld.getScoreOrder());
					        	// The icon key is omitted when the leaderboard has no icon URI.
					        	if (ld.getIconImageUri() != null)
					        		lead.put("icon", ld.getIconImageUri().toString());
					        	// get score
					        	getListScores(lead, ld.getLeaderboardId(), top, social);
					    	}
		    			} catch (JSONException e) {
				        	e.printStackTrace();
				        }
		    			// Only strings and numbers were copied into JSON, so the buffer can be
		    			// released once iteration ends.
		    			lb.close();
		    			
		            }
		        });
			}
		}
		
		/**
		 * Loads up to 25 all-time scores for one leaderboard, attaches them to lead, then appends
		 * lead to the array chosen by the same top and social rules used above.
		 */
		private void getListScores(final JSONObject lead, final String lId, final boolean top, final boolean social) {
			alert("4) getListScores: "+lId);
			OnLeaderboardScoresLoadedListener scoresListen = new OnLeaderboardScoresLoadedListener(){
                @Override public void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer lbb, LeaderboardScoreBuffer lsBuffer) {
                	try{
				    	Iterator<LeaderboardScore> its = lsBuffer.iterator();
				        while (its.hasNext()){
				        	LeaderboardScore sc = its.next();
				        	JSONObject sco = new JSONObject();
				        	sco.put("rank", sc.getDisplayRank());
				        	sco.put("name", sc.getScoreHolderDisplayName());
				        	sco.put("icon", sc.getScoreHolderIconImageUri());
				        	sco.put("score", sc.getDisplayScore());
				        	// accumulate stores the first score as a single object and turns
				        	// "scores" into an array from the second one on; a leaderboard with no
				        	// scores has no "scores" key.
				        	lead.accumulate("scores", sco);
				    	}
				    	// lead is added only after its scores; if a JSONException is thrown, this
				    	// leaderboard is left out of the array.
				    	if (top)
				    		leaderboardMetaDataTop.put(lead);
				    	else if (social)
				    		leaderboardMetaDataFriends.put(lead);
				    	else
				    		leaderboardMetaDataCentered.put(lead);
                	} catch (JSONException e) {
			        	e.printStackTrace();
			        }
                	// Both buffers are released after the scores have been copied into JSON.
                	lbb.close();
                	lsBuffer.close();
                }
            };
            if (top)
            	getGamesClient().loadTopScores(scoresListen, lId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25);
            else if (social)
            	getGamesClient().loadTopScores(scoresListen, lId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25);
            else
            	getGamesClient().loadPlayerCenteredScores(scoresListen, lId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25);
	        
		}
		
		public boolean isLoadedImageGame(final String uris){
    		// An LruCache lookup also marks the entry as most recently used.
    		return (fetchedImages.get(uris) != null);
		}
		
		public byte[] getLoadedImageGame(final String uris){
			alert("4) getLoadedImageGame: "+uris);
			// When the image is not cached, a 4-byte zero array is returned; otherwise the result
			// is the bitmap encoded as PNG, where the quality argument has no effect.
			byte[] byteArray = new byte[4];
    		if (isLoadedImageGame(uris)){
    			Bitmap bp = fetchedImages.get(uris);
    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
    			bp.compress(Bitmap.CompressFormat.PNG, 100, stream);
    			byteArray = stream.toByteArray();
    		}
    		return byteArray; 
		}
		
		public void fetchNewImageGame(final String uris){
			alert("4) START fetchNewImageGame: "+uris);
			// Already cached URIs are skipped; the loaded drawable arrives in onImageLoaded.
			if (!isLoadedImageGame(uris)) {
				Uri uri = Uri.parse(uris);
					imageManager.loadImage(this, uri);
			}
		}

		@Override
		public void onImageLoaded(Uri ur, Drawable drawable) {
			// A null drawable is ignored, and an existing entry for the same URI is kept rather
			// than replaced.
			if (drawable != null && !isLoadedImageGame(ur.toString())) {
				synchronized (fetchedImages) {
					Bitmap bp = drawableToBitmap(drawable);
					fetchedImages.put(ur.toString(), bp);
					alert("4) OK fetchNewImageGame: " + ur.toString());
				}
			}
		}
	
		/**
		 * A BitmapDrawable returns its own bitmap; any other drawable is drawn into a new
		 * ARGB_8888 bitmap at its intrinsic size.
		 */
		private static Bitmap drawableToBitmap(Drawable drawable) {
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
			return bitmap;
		}

		private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		    // RoomConfig.builder registers this activity for room updates; callers then add an
		    // invitation to accept, or players to invite.
		    return RoomConfig.builder(this)
		        .setMessageReceivedListener(this)
		        .setRoomStatusUpdateListener(this);
		}
		
		public void onInvitationReceived(Invitation invitation) {
		    // We got an invitation to play a game! So, store it in
		    // mIncomingInvitationId and show the popup on the screen.
			launchInvitationInbox();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    mIncomingInvitationId = invitation.getInvitationId();
		    //start game
		    RoomConfig roomConfig = makeBasicRoomConfigBuilder()
		            .setInvitationIdToAccept(mIncomingInvitationId)
		            .build();
		    getGamesClient().joinRoom(roomConfig);
		}
		
		
		public void launchInvitationInbox() {
		    // launch the intent to show the invitation inbox screen
		    Intent intent = getGamesClient().getInvitationInboxIntent();
		    startActivityForResult(intent, RC_INVITATION_INBOX);
		}
		
		public void launchInvitationRequest(int minOponents, int maxOponents) {
			// Arguments are the minimum and maximum number of opponents to pick; the choice
			// returns under RC_SELECT_PLAYERS.
			Intent intent = getGamesClient().getSelectPlayersIntent(minOponents, maxOponents);
			startActivityForResult(intent, RC_SELECT_PLAYERS);
		}
		

		public void onRoomCreated(int statusCode, Room room) {
		    // A failed status marks the game failed and lets the screen sleep. No room came with
		    // it, so no waiting room is opened.
		    if (statusCode != GamesClient.STATUS_OK) {
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		        gameState = STATE_GAME_FAIL;
		        return;
		    }
		    // show the waiting room UI
		    
			Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room, Integer.MAX_VALUE);
			startActivityForResult(i, RC_WAITING_ROOM);
			// Storing the room ID lets a cancelled waiting room leave this room.
			mRoomId = room.getRoomId();
			mRoom = room;
			alert("5) room created");
			
		}

		@Override
		public void onJoinedRoom(int statusCode, Room room) {
		    // Same failure handling as onRoomCreated; on success the room is stored before the
		    // waiting room opens.
		    if (statusCode != GamesClient.STATUS_OK) {
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		    	gameState = STATE_GAME_FAIL;
		    	return;
		    }
		    mRoomId = room.getRoomId();
			mRoom = room;
			
			Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room, Integer.MAX_VALUE);
			startActivityForResult(i, RC_WAITING_ROOM);
			alert("5) joined room");
		}


		@Override
		public void onRoomConnected(int statusCode, Room room) {
		    if (statusCode != GamesClient.STATUS_OK) {
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		    // let screen go to sleep
		    	gameState = STATE_GAME_FAIL;
		    	return;
		    }
		    // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
		    mRoomId = room.getRoomId();
			mRoom = room;
		}


		@Override
		public void onRoomConnecting(Room room) {
			
		}


		@Override
		public void onRoomAutoMatching(Room room) {
			
		}


		@Override
		public void onPeerInvitedToRoom(Room room, List<String> peers) {
			
		}


		@Override
		public void onPeerJoined(Room room, List<String> peers) {
			
		}

		boolean shouldStartGame(Room room) {
		    // Counts this player too; for example, 3 participants with 2 connected gives 2, which
		    // meets MIN_PLAYERS.
		    int connectedPlayers = 0;
		    for (Participant p : room.getParticipants()) {
		        if (p.isConnectedToRoom()) ++connectedPlayers;
		    }
		    return connectedPlayers >= MIN_PLAYERS;
		}
		
		boolean shouldCancelGame(Room room) {
		    // TODO: Your game-specific cancellation logic here. For example, you might decide to
		    // cancel the game if enough people have declined the invitation or left the room.
		    // You can check a participant's status with Participant.getStatus().
		    // (Also, your UI should have a Cancel button that cancels the game too)
		    return false;
		}
		@Override
		public void onPeersConnected(Room room, List<String> peers) {
			// Start requires not already playing and enough connected participants, as counted by
			// shouldStartGame.
			if (mPlaying) {
		        // add new player to an ongoing game
				alert("5) already playing");
		    }
			else if (shouldStartGame(room)) {
		        // start game!
				startUnityGame();
		    }
		}


		@Override
		public void onPeersDisconnected(Room room, List<String> peers) {
			// Clears participant and room fields immediately; onPeerDeclined and onPeerLeft leave
			// those to onLeftRoom.
			if (!mPlaying && shouldCancelGame(room)) {
		    	getGamesClient().leaveRoom(this, mRoomId);
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		    	gameState = STATE_GAME_FAIL;
		    	mParticipantID = "";
				mRoomId = "";
				mRoom = null;
		        // cancel the game 
		    	alert("5) game fail - disconected");
		    }
		}
		
		@Override
		public void onPeerDeclined(Room room, List<String> peers) {
			if (!mPlaying && shouldCancelGame(room)) {
				getGamesClient().leaveRoom(this, mRoomId);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
				gameState = STATE_GAME_FAIL;
		        // cancel the game
		    }
		}
		
		@Override
		public void onLeftRoom(int statusCode, String roomId) {
		    // we have left the room
			mParticipantID = "";
			mRoomId = "";
			mRoom = null;
		}
		
		@Override
		public void onDisconnectedFromRoom(Room room) {
		    // leave the room
			getGamesClient().leaveRoom(this, mRoomId);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			//game failed
			gameState = STATE_GAME_FAIL;
			
			mParticipantID = "";
			mRoomId = "";
			mRoom = null;
		}
		
		@Override
		public void onConnectedToRoom(Room room) {
			
		}
		
		@Override
		public void onPeerLeft(Room room, List<String> peers) {
			if (!mPlaying && shouldCancelGame(room)) {
			    // cancel the game
				getGamesClient().leaveRoom(this, mRoomId);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
				gameState = STATE_GAME_FAIL;
			}
		}
	
		public void sendGameMessage(byte[] m){
			alert("5) start sending message: "+new String(m));
			// result keeps only the last send's return value, and stays -1 when no participant
			// qualifies.
			int result = -1;
			alert("5) message parsed");
			try {
				alert("5) sending unreliable");
				// mRoom must already be set by a room callback. Each qualifying participant gets
				// its own unreliable send, and the player's own ID is skipped once startUnityGame
				// has set it.
				for (Participant p : mRoom.getParticipants()) {
					if (p.isConnectedToRoom() && !mParticipantID.equals(p.getParticipantId())) {
						result = getGamesClient().sendUnreliableRealTimeMessage(m, mRoomId, p.getParticipantId());
						alert("5) sent: "+result);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				alert(e.getMessage());
			}
			alert("5) sendto: "+mRoomId+" message: "+new String(m)+" result: "+result);
		}
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage rtm) {
			// Messages from the player's own participant ID are dropped.
			if (!mParticipantID.equals(rtm.getSenderParticipantId())){
				buffer = rtm.getMessageData();
				realGameMessages.add(buffer);
				alert("5) receive: "+mRoomId+" message: "+new String(buffer));
			}
		}
		
		public byte[] getGameMessage(){
			buffer = empty;
			// Over 25 pending messages returns only the newest and drops the rest; otherwise the
			// oldest is returned. For example, 30 queued returns message 30 and empties the queue,
			// while 3 queued returns message 1 and leaves 2.
			if (realGameMessages.size() > 25){
				buffer = realGameMessages.remove(realGameMessages.size()-1);
				realGameMessages.clear();
			}
			else if (realGameMessages.size() > 0){
				buffer = realGameMessages.remove(0);
			}
			return buffer;
		}
		
		public int getGameState(){
			return gameState;
		}
		public void setGameState(int state){
			gameState = state;
		}
		public boolean amiMaster(){
			return iamMaster;
		}
		
		public void startUnityGame(){
			//set master participant
			masterParticipant = mRoom.getCreatorId();
			mParticipantID = mRoom.getParticipantId(getGamesClient().getCurrentPlayerId());
			iamMaster = masterParticipant.equals(mParticipantID);
			// we re ready to play
			gameState = STATE_PLAYING;
			alert("5) start game. I am master?"+iamMaster);
		}


		@Override
		public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
			String dataString = "";
			if (localData != null){
				// Data is decoded with the platform default charset, and null data becomes "".
				dataString = new String(localData);
			}
			alert("6) App state return code: "+statusCode);
			alert("6) App state return DATA: "+dataString);
		    if (statusCode == GamesClient.STATUS_OK) {
		    	// The default key sends the plain data; other keys send "key)data", so key 2 with
		    	// "abc" gives "2)abc". A non-OK status sends nothing to Unity.
		    	if (stateKey == cloudDataKeyDefault)
		    		UnityPlayer.UnitySendMessage("mobileIntegration", "loadCallbackCloudSaveGames", dataString); 
		    	else
		    		UnityPlayer.UnitySendMessage("mobileIntegration", "loadCallbackCloudSaveGamesSelector", stateKey+")"+dataString); 
		        alert("6) Returned data OK");
		    }
		}


		@Override
		public void onStateConflict(int stateKey, String ver, byte[] localData, byte[] serverData) {
			// The version is kept for the later resolveState call. Unity receives "local#server",
			// prefixed with "key)" for non-default keys, as in "1)L#S".
			conflictVersion = ver;
			String localDataString = new String(localData);
			String serverDataString = new String(serverData);
			if (stateKey == cloudDataKeyDefault)
				UnityPlayer.UnitySendMessage("mobileIntegration", "resolveConflictCloudSaveGames", localDataString+"#"+serverDataString); 
			else
				UnityPlayer.UnitySendMessage("mobileIntegration", "resolveConflictCloudSaveGamesSelector", stateKey+")"+localDataString+"#"+serverDataString); 
			alert("6) App state Conflict!  ");
			alert("6) App state SERVER:  "+serverDataString);
			alert("6) App state LOCAL:  "+localDataString);
		}
		
		public int getDefaultKeyGames(){
			return cloudDataKeyDefault;
		}
		
		public void setDefaultKeyGames(int stateKey){
			cloudDataKeyDefault = stateKey;
		}
		
		public void saveCloudDataGames(int stateKey, String my_app_state){
			// The string is encoded with the platform default charset; when the app-state client
			// is not connected, the save is silently skipped.
			byte[] appBytes = my_app_state.getBytes();
			if(getAppStateClient().isConnected())
				getAppStateClient().updateState(stateKey, appBytes); 
			alert("6) App state send save data "+stateKey);
		}
		
		public void saveCloudDataGames(String my_app_state){
			saveCloudDataGames(cloudDataKeyDefault, my_app_state); 
		}
		
		public void loadCloudDataGames(int stateKey){
			if(getAppStateClient().isConnected())
				getAppStateClient().loadState(this, stateKey);
			alert("6) App state start loading data "+stateKey);
		}
		
		public void loadCloudDataGames(){
			loadCloudDataGames(cloudDataKeyDefault);
		}
		
		public void resolveConflictCloudDataGames(int stateKey, String my_app_state){
			byte[] appBytes = my_app_state.getBytes();
			if(getAppStateClient().isConnected())
				getAppStateClient().resolveState(this, stateKey, conflictVersion, appBytes); 
			alert("6) Sending resolve conflict: "+my_app_state);
		}
		
		public void resolveConflictCloudDataGames(String my_app_state){
			resolveConflictCloudDataGames(cloudDataKeyDefault, my_app_state);
		}
		
}
