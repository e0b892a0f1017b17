/*
 * Rewrites players' chat messages using word rules kept in the plug-in's config file, and manages
 * those rules through the /ac command. Chat goes through onPlayerChat, which skips senders on
 * config.IgnoredUsers and otherwise passes the text to fixWords. fixWords swaps whole tokens per
 * config.FixThese entry, may schedule a kick, and can capitalise and punctuate the result.
 * onCommand edits the same config by adding or removing word rules and ignored names, then saves
 * it to disk and, for word rules, reloads it. Both entry points are synchronized on the plug-in
 * instance, so a command's edit and a chat rewrite do not interleave.
 */
package me.minedor.autocorrect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The one class is both the plug-in main class and the chat listener; onEnable registers it with
 * itself as the owning plug-in.
 */
public class autocorrect extends JavaPlugin implements Listener
{
	/**
	 * Writes to the shared server logger named Minecraft, so every message adds its own
	 * [AutoCorrect] prefix.
	 */
	private static Logger log = Logger.getLogger("Minecraft");
	/**
	 * If any token equals one of these words, ignoring case, fixWords ends a repaired sentence
	 * with ? instead of a full stop.
	 */
	private static String[] questionWords = { "who", "what", "where", "when", "why", "how" };
	/**
	 * These flags are static and shared by all command calls. The add command sets them before
	 * writing them.
	 */
	private static boolean canContain = false;
	/**
	 * The three- and four-argument add forms reset this to false; only the five-argument form can
	 * set it true.
	 */
	private static boolean willKick = false;
	
	@Override
	public void onEnable()
	{
		// Copies the bundled config.yml into the data folder only when no file exists there yet.
		saveDefaultConfig();
		// With replace set to false this does not overwrite an existing config.yml, so rules added
		// by commands survive a restart.
		saveResource("config.yml", false);
		getConfig();
		// Re-reads config.yml from disk so the rules in memory match the file before any chat
		// arrives.
		loadConfig();
		// Registers onPlayerChat; without this no chat message is rewritten.
		getServer().getPluginManager().registerEvents(this, this);
		log.info("[AutoCorrect] Enabled");
		// If the stats helper fails to start, a line is printed to standard output and the plug-in
		// stays enabled.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			System.out.println("Error Submitting stats!");
		}
	}
	@Override
	public void onDisable()
	{
		log.info("[AutoCorrect] has been disabled");
		// These calls only restore a missing file and do not save the in-memory config, so a
		// change made without saveConfig, such as clearIgnoredUsersList, is lost at shutdown.
		saveDefaultConfig();
		saveResource("config.yml", false);
	}
	/**
	 * Dispatches /ac subcommands on the first argument, ignoring case; each needs its own ac.*
	 * permission unless the caller is an admin, except removeIgnore with no name.
	 */
	@Override
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		// Console and command blocks are refused; the warning goes to the server log, and false
		// makes Bukkit print the usage.
		if(!(sender instanceof Player))
		{
			log.warning("You must be a player to use this command!");
			return false;
		}
		Player p = (Player) sender;
		boolean isAdmin = false;
		// Holding ac.admin or being an operator passes every subcommand's permission check.
		if(p.hasPermission("ac.admin") || p.isOp())
		{
			isAdmin = true;
		}
		try {
			if(cmd.getName().equalsIgnoreCase("ac"))
			{
				// Bare /ac shows the credits line to anyone, with no permission check.
				if(args.length == 0)
				{
					p.sendMessage(ChatColor.GOLD + "AutoCorrect - " + ChatColor.AQUA + "Made By : ExampleDev & SampleDev."+ ChatColor.GOLD + " Type /ac help for a list of commands!");
					return true;
				}
				else
				{
					// An exception inside a subcommand is logged with its stack trace, and the
					// method then falls through to return false.
					try {
						if(args[0].equalsIgnoreCase("help"))
						{
							if(p.hasPermission("ac.help") ||  isAdmin)
							{
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac" + ChatColor.DARK_PURPLE + " - Default AutoCorrect command!");
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac reload" + ChatColor.DARK_PURPLE + " - Reloads the Config!");
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac help" + ChatColor.DARK_PURPLE + " - Displays This!");
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac add <bad word> <good word> (canContain) (willKick)" + ChatColor.DARK_PURPLE + " - Changes bad word to good word! If canContain is true, any instance of the word will be replaced and if willKick is true, the player will be kicked for saying the badWord");
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac remove <word>" + ChatColor.DARK_PURPLE + " - Removes the given word in the config!");
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac ignore <user>" + ChatColor.DARK_PURPLE + " - Adds the given user to the ignore list!");
								p.sendMessage(ChatColor.DARK_PURPLE + "/" + ChatColor.GOLD + "ac removeignore <user>" + ChatColor.DARK_PURPLE + " - Removes the given user from the ignore list!");
								return true;
							}
							else
							{
								p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
							}
						}
						else if(args[0].equalsIgnoreCase("reload"))
						{
							try {
								if(p.hasPermission("ac.reload") || isAdmin)
								{
									// Re-reads config.yml and drops any unsaved in-memory change;
									// if it throws, the player is told the config has an error.
									reload();
									p.sendMessage(ChatColor.DARK_RED + "[AutoCorrect] Has been reloaded!");
									return true;
								}
								else
								{
									p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
								}
							} catch (Exception e) {
								p.sendMessage(ChatColor.DARK_RED + "[AutoCorrect] could not reload the config, error in config!");
							}
						}
						else if(args[0].equalsIgnoreCase("add"))
						{
							try {
								// With three arguments the rule always gets canContain true and
								// willKick false, written directly rather than through the static
								// canContain flag.
								if(args.length == 3)
								{
									if(p.hasPermission("ac.add") || isAdmin)
									{
										String badWord = args[1].toLowerCase();
										String goodWord = args[2].toLowerCase();
										willKick = false;
										// Rules live under config.FixThese.<badWord>; dot is the
										// path separator, so a word containing dots ends up in
										// nested sections.
										String path_replaceWith = "config.FixThese." + badWord + ".replace-with";
										String path_willKick = "config.FixThese." + badWord + ".willKick";
										String path_contain = "config.FixThese." + badWord + ".canContain";
										getConfig().addDefault(path_replaceWith, goodWord.toLowerCase());
										getConfig().addDefault(path_contain, true);
										getConfig().addDefault(path_willKick, willKick);
										getConfig().set(path_replaceWith, goodWord.toLowerCase());
										getConfig().set(path_contain, true);
										getConfig().set(path_willKick, willKick);
										// saveConfig has to come before reloadConfig, because the
										// reload re-reads the file and would otherwise throw away
										// the values just set.
										saveConfig();
										reloadConfig();
										p.sendMessage(ChatColor.GOLD + badWord + ChatColor.AQUA + " will now be replaced by : " + ChatColor.GOLD + goodWord + ", can be contained, and will not kick the player!");
										return true;
									}
									else
									{
										p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
									}
								}
								else if(args.length == 4)
								{
									if(p.hasPermission("ac.add") ||  isAdmin)
									{
										String badWord = args[1].toLowerCase();
										String goodWord = args[2].toLowerCase();
										// With four arguments willKick is forced to false and
										// args[3] decides canContain.
										willKick = false;
										if(args[3].equalsIgnoreCase("true"))
										{
											canContain = true;
										}
										else if(args[3].equalsIgnoreCase("false"))
										{
											canContain = false;
										}
										else
										{
											// Any value other than true or false, in any case,
											// stops here with nothing written; returning true
											// keeps Bukkit from adding the usage text.
											p.sendMessage(ChatColor.GOLD + args[3] + ChatColor.AQUA + " must be either true or false");
											return true;
										}
										String path_canContain = "config.FixThese." + badWord + ".canContain";
										String path_willKick = "config.FixThese." + badWord + ".willKick";
										String path_replaceWith = "config.FixThese." + badWord + ".replace-with";
										getConfig().addDefault(path_replaceWith, goodWord.toLowerCase());
										getConfig().addDefault(path_canContain, canContain);
										getConfig().addDefault(path_willKick, willKick);
										getConfig().set(path_replaceWith, goodWord.toLowerCase());
										getConfig().set(path_canContain, canContain);
										getConfig().set(path_willKick, willKick);
										saveConfig();
										reloadConfig();
										String containment = "";
										if(canContain)
										{
											containment = "can";
										}
										else if(!canContain)
										{
											containment = "cannot";
										}
										p.sendMessage(ChatColor.GOLD + badWord + ChatColor.AQUA + " will now be replaced by : " + ChatColor.GOLD + goodWord + ChatColor.AQUA + ", " + containment + " be contained, and will not kick the player!");
										return true;
									}
									else
									{
										p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
									}
								}
								else if(args.length == 5)
								{
									if(p.hasPermission("ac.add") || isAdmin)
									{
										String badWord = args[1].toLowerCase();
										String goodWord = args[2].toLowerCase();
										// With five arguments both flags are parsed; if args[4] is
										// invalid, canContain already holds the parsed args[3]
										// value, but nothing reaches the config.
										if(args[3].equalsIgnoreCase("true"))
										{
											canContain = true;
										}
										else if(args[3].equalsIgnoreCase("false"))
										{
											canContain = false;
										}
										else
										{
											p.sendMessage(ChatColor.GOLD + args[3] + ChatColor.AQUA + " must be either true or false");
											return true;
										}
										if(args[4].equalsIgnoreCase("true"))
										{
											willKick = true;
										}
										else if(args[4].equalsIgnoreCase("false"))
										{
											willKick = false;
										}
										else
										{
											p.sendMessage(ChatColor.GOLD + args[4] + ChatColor.AQUA + " must be either true or false");
											return true;
										}
										String path_canContain = "config.FixThese." + badWord + ".canContain";
										String path_willKick = "config.FixThese." + badWord + ".willKick";
										String path_replaceWith = "config.FixThese." + badWord + ".replace-with";
										getConfig().addDefault(path_replaceWith, goodWord.toLowerCase());
										getConfig().addDefault(path_canContain, canContain);
										getConfig().addDefault(path_willKick, willKick);
										getConfig().set(path_replaceWith, goodWord.toLowerCase());
										getConfig().set(path_canContain, canContain);
										getConfig().set(path_willKick, willKick);
										saveConfig();
										reloadConfig();
										String containment = "";
										if(canContain)
										{
											containment = "can";
										}
										else if(!canContain)
										{
											containment = "cannot";
										}
										String kickMsg = "";
										if(willKick)
										{
											kickMsg = "will";
										}
										else
										{
											kickMsg = "will not";
										}
										p.sendMessage(ChatColor.GOLD + badWord + ChatColor.AQUA + " will now be replaced by : " + ChatColor.GOLD + goodWord + ChatColor.AQUA + ", " + containment + " be contained, and " + kickMsg + " kick the player!");
										return true;
									}
									else
									{
										p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
									}
								}
								else
								{
									// Two arguments, or more than five, end here and the method
									// returns false.
									p.sendMessage(ChatColor.AQUA + "Bad format! Format in : " + ChatColor.GOLD + "/ac add <bad word> <replacement word> (canContain)");
								}
							} catch (Exception e) {
								p.sendMessage(ChatColor.AQUA + "Bad format! Format in : " + ChatColor.GOLD + "/ac add <bad word> <replacement word> (canContain) (willKick)");
							}
						}
						else if(args[0].equalsIgnoreCase("remove"))
						{
							try {
								if(p.hasPermission("ac.remove") || isAdmin)
								{
									// With no word given, args[1] throws, and the catch below
									// shows the format hint.
									String removeWord = args[1].toLowerCase();
									String path_word = "config.FixThese." + removeWord;
									// The word is looked up in lowercase, as the add command stores
									// it; getString gives the text of its section.
									if(getConfig().getString("config.FixThese." + removeWord) == null)
									{
										p.sendMessage(ChatColor.GOLD + removeWord + ChatColor.AQUA + " is not in the config!");
										return true;
									}
									else
									{
										getConfig().addDefault(path_word, null);
										// Setting the path to null deletes the word's whole
										// section, flags included.
										getConfig().set(path_word, null);
										saveConfig();
										reloadConfig();
										p.sendMessage(ChatColor.GOLD + removeWord + ChatColor.AQUA + " has been removed from the config!");
										return true;
									}
								}
								else
								{
									p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
								}
							} catch (Exception e) {
								p.sendMessage(ChatColor.AQUA + "Bad format! Format in : " + ChatColor.GOLD + "/ac remove <word>");
							}
						}
						else if(args[0].equalsIgnoreCase("ignore"))
						{
							if(p.hasPermission("ac.ignore") || isAdmin)
							{
								// With two arguments the named player is ignored; the name is
								// stored as typed and appended again even if it is already listed.
								if(args.length == 2)
								{
									String ignorePath = "config.IgnoredUsers";
									ArrayList<String> ignoredUsers = new ArrayList<String>();
									for(String ignoredPlayers : getConfig().getStringList(ignorePath))
									{
										ignoredUsers.add(ignoredPlayers);
									}
									//now add the name
									ignoredUsers.add(args[1]);
									//readd into config
									getConfig().addDefault(ignorePath, ignoredUsers);
									getConfig().set(ignorePath, ignoredUsers);
									saveConfig();
									//tell player that that person will now be ignored
									p.sendMessage(ChatColor.AQUA + "Player: " + args[1] + " will now be ignored!");
									return true;
								}
								else if(args.length == 1)
								{
									// With no name given, the caller adds himself, and the same
									// ac.ignore permission applies.
									String ignorePath = "config.IgnoredUsers";
									ArrayList<String> ignoredUsers = new ArrayList<String>();
									for(String ignoredPlayers : getConfig().getStringList(ignorePath))
									{
										ignoredUsers.add(ignoredPlayers);
									}
									//adds the player name (sender) to the list
									ignoredUsers.add(p.getName());
									getConfig().addDefault(ignorePath, ignoredUsers);
									getConfig().set(ignorePath, ignoredUsers);
									saveConfig();
									p.sendMessage(ChatColor.AQUA + "You will now be ignored!");
									return true;
								}
								else 
								{
									// Three or more arguments get the format hint, and the method
									// returns false.
									p.sendMessage(ChatColor.AQUA + "Bad format! Format in : " + ChatColor.GOLD + "/ac ignore <player>");
								}
							}
							else
							{
								p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
							}
						}
						else if(args[0].equalsIgnoreCase("removeIgnore"))
						{
							// Records whether the name was found, which decides between saving the
							// list and the not-ignored reply.
							boolean isRealUser = false;
							if(args.length == 1 || args.length == 2)
							{
								// A named removal needs permission; removing oneself, handled in
								// the else branch, does not.
								if(args.length == 2 && (p.hasPermission("ac.removeignore") || isAdmin))
								{
									String ignorePath = "config.IgnoredUsers";
									//create the arraylist
									ArrayList<String> ignoredUsers = new ArrayList<String>();
									//loop to get all of the currently ignored players
									for(String ignoredPlayers : getConfig().getStringList(ignorePath))
									{
										ignoredUsers.add(ignoredPlayers);
									}
									//loop through all of the elements in the arrayList to check if sender or person removing is in the list
									for(int i = 0; i < ignoredUsers.size(); i++)
									{
										// Names match ignoring case, so any spelling of the stored
										// name removes it.
										if(ignoredUsers.get(i).equalsIgnoreCase(args[1]))
										{
											//if they are in the list, remove them
											ignoredUsers.remove(i);
											//this is a real player (they were in the list)
											isRealUser = true;
										}
									}
									//if they were in the list
									if(isRealUser)
									{
										//now re-add into config
										getConfig().addDefault(ignorePath, ignoredUsers);
										// The list is only written back when something was
										// removed, so an unknown name leaves the file untouched.
										getConfig().set(ignorePath, ignoredUsers);
										saveConfig();
										p.sendMessage(ChatColor.AQUA + "Player: " +args[1] + " will not be ignored!");
										isRealUser = false;
										return true;
									}
									else
									{
										p.sendMessage(ChatColor.AQUA + "This user is not ignored!");
										return true;
									}
								}
								else
								{
									// With no name given, the caller takes himself off the list.
									if(args.length == 1)
									{
										//get path
										String ignorePath = "config.IgnoredUsers";
										//create the arraylist
										ArrayList<String> ignoredUsers = new ArrayList<String>();
										//loop to get all of the ignored players
										for(String ignoredPlayers : getConfig().getStringList(ignorePath))
										{
											ignoredUsers.add(ignoredPlayers);
										}
										//loop through all of the elements in the arrayList to check if sender or person removing is in the list
										for(int i = 0; i < ignoredUsers.size(); i++)
										{
											if(ignoredUsers.get(i).equalsIgnoreCase(p.getName()))
											{
												//if they are in the list, remove them
												ignoredUsers.remove(i);
												//this is a real player (they were in the list)
												isRealUser = true;
											}
										}
										//if they were in the list
										if(isRealUser)
										{
											//now re-add into config
											getConfig().addDefault(ignorePath, ignoredUsers);
											getConfig().set(ignorePath, ignoredUsers);
											saveConfig();
											p.sendMessage(ChatColor.AQUA + "You will not be ignored!");
											return true;
										}
										else
										{
											p.sendMessage(ChatColor.AQUA + "This user is not ignored!");
											return true;
										}
									}
									// Reached only with two arguments and no permission.
									p.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
									return false;
								}
							}
							else 
							{
								// More than two arguments.
								p.sendMessage(ChatColor.AQUA + "Bad format! Format in : " + ChatColor.GOLD + "/ac removeIgnore <player>");
							}
						}
						else
						{
							// An unknown first argument is reported, and the method returns false.
							p.sendMessage(ChatColor.DARK_RED + "No such command!");
						}
					} catch (Exception e) {
						log.log(Level.WARNING, "[AutoCorrect] Has encountered an error!", e);
					}
				}
			}
		}
		catch( Exception e) 
		{
			log.log(Level.WARNING, "[AutoCorrect] has encountered an error :", e);
			return false;
		}
		// The branches that end here refused the command (no permission, bad format, no such
		// command). Returning false makes Bukkit also show the command's usage text.
		return false;
	}
	/**
	 * Runs on the async chat thread, so it reads the config off the main thread on every message.
	 * It holds the plug-in's lock, as onCommand does, so no command changes the config meanwhile.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public synchronized void onPlayerChat(AsyncPlayerChatEvent playerChat)
	{
		// The ignore list is copied again for every message; names compare ignoring case, and an
		// ignored sender's text passes through unchanged.
		ArrayList<String> ignoredUsers = new ArrayList<String>();
		for(String ignoredPlayers : getConfig().getStringList("config.IgnoredUsers"))
		{
			ignoredUsers.add(ignoredPlayers);
		}
		for(int i = 0; i < ignoredUsers.size(); i++)
		{
			if(ignoredUsers.get(i).equalsIgnoreCase(playerChat.getPlayer().getName()))
			{
				return;
			}
		}
		// Only the message text is replaced before it is broadcast; the chat format is left alone.
		playerChat.setMessage(fixWords(playerChat.getMessage(), playerChat.getPlayer()));
	}
	/**
	 * reloadConfig re-reads config.yml from disk and replaces the in-memory copy, unsaved edits
	 * included.
	 */
	public void loadConfig()
	{
		reloadConfig();
	}
	/**
	 * Lowercases the message, rebuilds it token by token with every FixThese rule applied, and may
	 * schedule kicks on the main thread while doing so.
	 */
	public String fixWords(String message, Player p)
	{
		// Starts as a full stop; a question word turns it into ?, and punctuation already in the
		// message clears it.
		String lastChar = ".";
		boolean containment = false;
		boolean kick = false;
		String originalMessage = message;
		// Matching works on the lowercased text, so the output keeps no original capitals except
		// the fixed-up I, xD and :D and the first letter set later; originalMessage is kept for
		// the xD and :D check.
		message = message.toLowerCase();
		ConfigurationSection configLocation = getConfig().getConfigurationSection("config.FixThese");
		// StringTokenizer splits on whitespace, so runs of spaces collapse into single spaces in
		// the rebuilt message.
		StringTokenizer tokens = new StringTokenizer(message);
		String msg = "";
		while(tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			if(token.equalsIgnoreCase("xd"))
			{
				token = "xD";
			}
			if(token.equalsIgnoreCase(":d"))
			{
				token = ":D";
			}
			if(token.equalsIgnoreCase("i"))
			{
				token = "I";
			}
			// Keys are tried in turn against the current token, so a token already replaced by one
			// rule can still be matched by a later key.
			for(String keys : configLocation.getKeys(false))
			{
				// A missing flag reads as false.
				if(getConfig().getBoolean("config.FixThese." + keys.toLowerCase() + ".canContain"))
				{
					containment = true;
				}
				else if(!getConfig().getBoolean("config.FixThese." + keys.toLowerCase() + ".canContain"))
				{
					containment = false;
				}
				if(getConfig().getBoolean("config.FixThese." + keys.toLowerCase() + ".willKick"))
				{
					kick = true;
				}
				else if(!getConfig().getBoolean("config.FixThese." + keys.toLowerCase() + ".willKick"))
				{
					kick = false;
				}
				
				// Any question word anywhere in the message sets the ending to "?", and the check
				// repeats once per config key.
				for(int i = 0; i < questionWords.length; i++)
				{
					if(token.equalsIgnoreCase(questionWords[i]))
					{
						lastChar = "?";
					}
				}
				
				// If a matched rule has no replace-with value, the token becomes the literal word
				// empty.
				String replaceWith = "empty";
				
				// With canContain, the key anywhere inside the token replaces the whole token:
				// with key u and replace-with you, the token bus becomes you.
				if(token.toLowerCase().contains(keys.toLowerCase()) && containment == true)
				{
					if(getConfig().getString("config.FixThese." + keys.toLowerCase() + ".replace-with") != null)
					{
						replaceWith = getConfig().getString("config.FixThese." + keys.toLowerCase() + ".replace-with");
						if(kick)
						{
							// A kick must come from the main thread, not the async chat thread.
							// The message is still rewritten and sent.
							String kickReason = "You have been kicked for using the word: " + token;
							// The kick reason quotes the lowercased token as it was before the
							// replacement.
							getServer().getScheduler().runTask(this, () -> p.kickPlayer(kickReason));
						}
						token = replaceWith;
					}
					else
					{
						token = replaceWith;
					}
				}
				else if(token.equalsIgnoreCase(keys.toLowerCase()))
				{
					// Without canContain only an exact match counts: key u changes the token u but
					// leaves bus alone.
					if(getConfig().getString("config.FixThese." + keys.toLowerCase() + ".replace-with") != null)
					{
						replaceWith = getConfig().getString("config.FixThese." + keys.toLowerCase() + ".replace-with");
						if(kick)
						{
							String kickReason = "You have been kicked for using the word: " + token;
							getServer().getScheduler().runTask(this, () -> p.kickPlayer(kickReason));
						}
						token = replaceWith;
					}
					else
					{
						token = replaceWith;
					}
				}
			}
			containment = false;
			// Each token is followed by one space, so the result ends with a trailing space unless
			// the repair below trims it.
			msg += token + " "; 
		}
		String newMsg = null;
		boolean needsNew = false;
		// Without AdvancedSentenceRepair the lowercased, space-joined text is returned as it is,
		// trailing space included.
		if(getConfig().getBoolean("config.AdvancedSentenceRepair"))
		{
			// Trims the trailing space added after the last token.
			msg = msg.substring(0, msg.length()-1);
			// Punctuation anywhere in the message, not only at its end, stops a final mark from
			// being added.
			if (msg.contains("!") || msg.contains("?") || msg.contains("."))
			{
				lastChar = ""; //Since the Message Already Contains the !, ?, or .
			}
			// A message that is just xD or :D is returned as it was typed.
			if(originalMessage.equalsIgnoreCase("xD"))
			{
				newMsg = originalMessage;
				needsNew = true;
			}
			else if(originalMessage.equalsIgnoreCase(":D"))
			{
				newMsg = originalMessage;
				needsNew = true;
			}
			
			// Example with the rule u to you: how are u becomes how are you, is capitalised, and
			// gets ? from how, giving How are you?
			msg = msg.substring(0, 1).toUpperCase() + msg.substring(1) + lastChar;
		}
		if (needsNew == true)
		{
			return newMsg;
		}
		return msg;
	}
	/**
	 * The entry point for /ac reload; it only delegates to loadConfig.
	 */
	public void reload()
	{
		this.loadConfig();
	}
	/**
	 * This only clears the list in memory and does not save.
	 */
	public void clearIgnoredUsersList()
	{
		// With the key set to null, getStringList returns an empty list, so nobody is ignored
		// until the file is re-read; any later saveConfig, such as from /ac ignore, writes the
		// cleared list to disk.
		String ignorePath = "config.IgnoredUsers";
		getConfig().set(ignorePath, null);
	}
}
