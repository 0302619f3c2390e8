/*
 * Checks UnityGamesActivity's game-services features, with accounts, leaderboards, rooms and
 * messages served by the test environment. start resets the device to at most one Google account
 * and launches a fresh activity. signedIn also requests sign-in, which succeeds only when an
 * account exists. Activities signed in as different players act as separate devices, so scores,
 * room ids and messages from one reach another. The services' screens are answered by calling
 * onActivityResult with the request code and extras the screen would return.
 */
package com.privera.armadilloIAB;

import static com.privera.androidtracker.UPlayUnityActivityTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLog;

/** Jobs 19-27: UnityGamesActivity as the manifest starts it; the services' screens answered as the host would. */
@RunWith(RobolectricTestRunner.class)
public class UnityGamesActivityTest
{
	/** The device's only Google account is the given one. */
	private static UnityGamesActivity start(String account)
	{
		ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
		// Removing first keeps accounts from an earlier call out of this one, so a null account
		// means no account at all.
		accounts.removeAllAccounts();
		if (account != null)
			accounts.addAccount(new Account(account, "com.google"));
		return Robolectric.setupActivity(UnityGamesActivity.class);
	}

	private static UnityGamesActivity signedIn(String account)
	{
		UnityGamesActivity activity = start(account);
		activity.signInGames();
		return activity;
	}

	private static JSONObject leaderboard(String list, String id) throws Exception
	{
		// Returns the board with the given id, or null when it is absent, and fails if the id is
		// listed more than once.
		JSONObject found = null;
		JSONArray boards = new JSONArray(list);
		for (int i = 0; i < boards.length(); i++)
			if (boards.getJSONObject(i).getString("id").equals(id))
			{
				assertTrue("listed once", found == null);
				found = boards.getJSONObject(i);
			}
		return found;
	}

	@Test
	public void signInLoadsTheThreeLeaderboardListsApartAndSignOutEndsIt() throws Exception
	{
		UnityGamesActivity activity = start("ana@example.com");
		// Before sign-in, all three lists are the empty JSON array, not empty strings.
		assertEquals("[]", activity.getLeaderboardsDataTopGame());
		assertEquals("[]", activity.getLeaderboardsDataCenteredGame());
		assertEquals("[]", activity.getLeaderboardMetaDataFriendsGame());
		activity.signInGames();
		// The score is sent and the player signs out. The next sign-in must show the score in the
		// top, centered and friends lists alike, without a call to loadLeaderboardDataGame.
		activity.sendScoreGame("board19", 5);
		activity.signOutGames();
		assertFalse(activity.isSignedIn());

		activity.signInGames();
		assertTrue(activity.isSignedIn());
		for (String list : new String[] {activity.getLeaderboardsDataTopGame(), activity.getLeaderboardsDataCenteredGame(), activity.getLeaderboardMetaDataFriendsGame()})
			assertEquals("5", leaderboard(list, "board19").getJSONObject("scores").getString("score"));
	}

	@Test
	public void failedSignInLeavesThePlayerSignedOutAndDropsScores() throws Exception
	{
		// With no account, sign-in fails, and the name and avatar come back empty.
		UnityGamesActivity activity = signedIn(null);
		assertFalse(activity.isSignedIn());
		assertEquals("", activity.getShowNameGame());
		assertEquals("", activity.getAvatarUrlGame(true));
		activity.sendScoreGame("board-dropped", 5);
		activity.sendAchievementGame("dropped");
		// While signed out, score and achievement calls are dropped without logging anything.
		assertTrue(logs(GamesClient.TAG).isEmpty());

		UnityGamesActivity other = signedIn("ana@example.com");
		other.loadLeaderboardDataGame(true, false);
		// A player who signs in later still finds no board-dropped entry, so the dropped score
		// never reached the shared boards.
		assertEquals(null, leaderboard(other.getLeaderboardsDataTopGame(), "board-dropped"));
	}

	@Test
	public void playerNameAndAvatar()
	{
		UnityGamesActivity activity = signedIn("ana@example.com");
		assertEquals("ana@example.com", activity.getShowNameGame());
		// Avatar URLs end with the URL-encoded account name followed by icon or hires, chosen by
		// the boolean.
		assertTrue(activity.getAvatarUrlGame(false).endsWith("ana%40example.com/icon"));
		assertTrue(activity.getAvatarUrlGame(true).endsWith("ana%40example.com/hires"));
	}

	@Test
	public void scoresRankBestFirstAndAchievementsAreKept() throws Exception
	{
		// Another player posts 20 first, on its own activity.
		signedIn("luis@example.com").sendScoreGame("board21", 20);
		UnityGamesActivity activity = signedIn("ana@example.com");
		activity.sendScoreGame("board21", 10);
		// The later, lower 3 does not replace 10: each player keeps a best score, so two entries
		// remain, 20 ranked 1, then 10.
		activity.sendScoreGame("board21", 3);
		activity.sendAchievementGame("first-win");
		activity.sendIncrementalAchievementGame("ten-wins", 2);
		// Incremental steps add up: 2 and then 3 logs a total of 5 steps.
		activity.sendIncrementalAchievementGame("ten-wins", 3);
		assertEquals(List.of("ana@example.com unlocked first-win", "ana@example.com ten-wins: 2 steps", "ana@example.com ten-wins: 5 steps"),
				logs(GamesClient.TAG));

		activity.loadLeaderboardDataGame(true, false);
		JSONArray scores = leaderboard(activity.getLeaderboardsDataTopGame(), "board21").getJSONArray("scores");
		assertEquals(2, scores.length());
		assertEquals("1", scores.getJSONObject(0).getString("rank"));
		assertEquals("luis@example.com", scores.getJSONObject(0).getString("name"));
		assertEquals("10", scores.getJSONObject(1).getString("score"));
	}

	@Test
	public void leaderboardAndAchievementScreensAreStartedForResult()
	{
		UnityGamesActivity activity = signedIn("ana@example.com");
		activity.showLeaderboardsGames("board22");
		assertEquals(123124, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.showAchievementsGames();
		assertEquals(123125, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void fetchedImageIsPngAndMissingImageIsFourZeroBytes() throws Exception
	{
		UnityGamesActivity activity = signedIn("ana@example.com");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 x 2 PNG served for the content URI lets the fetched bytes be decoded and their width
		// checked.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String uri = "content://images.example/avatar.png";
		shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(png.toByteArray()));
		// fetchNewImageGame has finished when it returns, so the check right after it sees the
		// image.
		assertFalse(activity.isLoadedImageGame(uri));
		activity.fetchNewImageGame(uri);
		assertTrue(activity.isLoadedImageGame(uri));
		byte[] loaded = activity.getLoadedImageGame(uri);
		assertEquals(3, BitmapFactory.decodeByteArray(loaded, 0, loaded.length).getWidth());

		String missing = "content://images.example/missing.png";
		activity.fetchNewImageGame(missing);
		assertFalse(activity.isLoadedImageGame(missing));
		// A URI with no registered stream is not marked loaded and yields four zero bytes, never
		// null.
		assertArrayEquals(new byte[4], activity.getLoadedImageGame(missing));
	}

	@Test
	public void invitedPlayerJoinsThroughItsListenerAndBothPlayTradingMessages()
	{
		UnityGamesActivity host = signedIn("host25@example.com");
		UnityGamesActivity guest = signedIn("guest25@example.com");
		// The host must be in STATE_START before the picker's answer arrives.
		host.setGameState(UnityGamesActivity.STATE_START);
		host.launchInvitationRequest(1, 1);
		assertEquals(10000, shadowOf(host).getNextStartedActivityForResult().requestCode);
		ArrayList<String> chosen = new ArrayList<String>(List.of("player:guest25@example.com"));
		// Answering request 10000 as the player picker would, with the guest's player id, creates
		// the room and invites the guest. The guest's activity joins by itself and reaches
		// STATE_PLAYING.
		host.onActivityResult(10000, Activity.RESULT_OK, new Intent().putStringArrayListExtra(GamesClient.EXTRA_PLAYERS, chosen));

		assertEquals(UnityGamesActivity.STATE_PLAYING, guest.getGameState());
		// The inviter is master. Each receiver queues messages in send order, and an empty array
		// means its queue is empty.
		assertTrue(host.amiMaster());
		assertFalse(guest.amiMaster());
		host.sendGameMessage("one".getBytes());
		host.sendGameMessage("two".getBytes());
		guest.sendGameMessage("back".getBytes());
		assertEquals("one", new String(guest.getGameMessage()));
		assertEquals("two", new String(guest.getGameMessage()));
		assertEquals(0, guest.getGameMessage().length);
		assertEquals("back", new String(host.getGameMessage()));

		// When the guest invites the host in turn, the guest becomes master and the host does not.
		guest.onActivityResult(10000, Activity.RESULT_OK, new Intent().putStringArrayListExtra(GamesClient.EXTRA_PLAYERS,
				new ArrayList<String>(List.of("player:host25@example.com"))));
		assertTrue(guest.amiMaster());
		assertFalse(host.amiMaster());
	}

	@Test
	public void invitationFromTheInboxOrTheSignInJoinsTheRoom()
	{
		UnityGamesActivity host = signedIn("host-inbox@example.com");
		// The room invites a player who has not signed in yet; that player receives the invitation
		// later, at sign-in.
		host.onActivityResult(10000, Activity.RESULT_OK, new Intent().putStringArrayListExtra(GamesClient.EXTRA_PLAYERS,
				new ArrayList<String>(List.of("player:late@example.com"))));
		UnityGamesActivity guest = signedIn("guest-inbox@example.com");
		host.setGameState(UnityGamesActivity.STATE_START);
		// Answering request 10001 with an invitation to the host's room joins it, so both mRoomId
		// values match and the host moves to playing.
		guest.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra(GamesClient.EXTRA_INVITATION, new Invitation(host.mRoomId)));
		assertEquals(host.mRoomId, guest.mRoomId);
		assertEquals(UnityGamesActivity.STATE_PLAYING, host.getGameState());

		UnityGamesActivity late = signedIn("late@example.com");
		// The pending invitation arrives with the connection, so getInvitationId equals the room
		// id and the activity joins that room.
		assertEquals(host.mRoomId, late.getInvitationId());
		assertEquals(host.mRoomId, late.mRoomId);
	}

	@Test
	public void waitingRoomCancelLeavesAndLeftRoomFailsTheGame()
	{
		UnityGamesActivity host = signedIn("host-wait@example.com");
		// An empty player list still creates a room.
		host.onActivityResult(10000, Activity.RESULT_OK, new Intent().putStringArrayListExtra(GamesClient.EXTRA_PLAYERS, new ArrayList<String>()));
		assertFalse(host.mRoomId.equals(""));
		host.setGameState(UnityGamesActivity.STATE_PLAYING);
		// Cancelling request 10002 leaves the room and clears mRoomId but keeps the game state;
		// only RESULT_LEFT_ROOM moves it to STATE_GAME_FAIL.
		host.onActivityResult(10002, Activity.RESULT_CANCELED, null);
		assertEquals("", host.mRoomId);
		assertEquals(UnityGamesActivity.STATE_PLAYING, host.getGameState());
		host.onActivityResult(10002, GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
		assertEquals(UnityGamesActivity.STATE_GAME_FAIL, host.getGameState());
	}

	@Test
	public void failedRoomCallbacksFailTheGameAndOpenNoWaitingRoom()
	{
		UnityGamesActivity activity = signedIn("ana@example.com");
		activity.setGameState(UnityGamesActivity.STATE_START);
		// Status 1 with a null room, on any of the three room callbacks, fails the game and starts
		// no waiting room.
		activity.onRoomCreated(1, null);
		activity.onJoinedRoom(1, null);
		activity.onRoomConnected(1, null);
		assertEquals(UnityGamesActivity.STATE_GAME_FAIL, activity.getGameState());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void gameMessagesComeOldestFirstAndOnlyTheNewestPastTwentyFive()
	{
		UnityGamesActivity activity = start(null);
		// Once more than 25 messages are queued, only the newest is kept, so after 30 the reads
		// give m30 and then an empty array.
		for (int i = 1; i <= 30; i++)
			activity.onRealTimeMessageReceived(new RealTimeMessage("p2", ("m" + i).getBytes()));
		assertEquals("m30", new String(activity.getGameMessage()));
		assertEquals(0, activity.getGameMessage().length);
		for (int i = 1; i <= 3; i++)
			activity.onRealTimeMessageReceived(new RealTimeMessage("p2", ("m" + i).getBytes()));
		assertEquals("m1", new String(activity.getGameMessage()));
		// With 3 queued, reading starts with the oldest, and two remain in realGameMessages after
		// one read.
		assertEquals(2, activity.realGameMessages.size());
	}

	@Test
	public void cloudSaveAnswersTheDefaultKeyPlainAndOtherKeysWithTheirKey()
	{
		UnityGamesActivity activity = signedIn("ana@example.com");
		// Key 1 becomes the default, so the save and load calls without a key use it and answer
		// through the plain callbacks. Key 3 answers through the Selector callbacks, with the key
		// in the text.
		activity.setDefaultKeyGames(1);
		assertEquals(1, activity.getDefaultKeyGames());
		ShadowLog.clear();
		activity.saveCloudDataGames("level 4");
		activity.loadCloudDataGames();
		activity.saveCloudDataGames(3, "abc");
		activity.loadCloudDataGames(3);
		// Loading key 2, which was never saved, sends no message.
		activity.loadCloudDataGames(2);
		// A conflict joins local and server data with '#'. Resolving it with "merged" reports that
		// value as the loaded data for key 3. A conflict on the default key uses the plain resolve
		// callback.
		activity.onStateConflict(3, "v7", "local".getBytes(), "server".getBytes());
		activity.resolveConflictCloudDataGames(3, "merged");
		activity.onStateConflict(1, "v8", "l".getBytes(), "s".getBytes());
		assertEquals(List.of("mobileIntegration.loadCallbackCloudSaveGames(level 4)",
				"mobileIntegration.loadCallbackCloudSaveGamesSelector(3)abc)",
				"mobileIntegration.resolveConflictCloudSaveGamesSelector(3)local#server)",
				"mobileIntegration.loadCallbackCloudSaveGamesSelector(3)merged)",
				"mobileIntegration.resolveConflictCloudSaveGames(l#s)"), logs(UnityPlayer.TAG));
	}
}
