/*
 * Four menu outcomes: stay, preview, open settings or exit.
 */
package com.lanravo.livewallpaper.star;

enum MenuChoice {
	Stay, Preview, Setting, Exit
}
