/*
 * Two-way choice between staying and exiting.
 */
package com.lanravo.livewallpaper.star;

enum ExitChoice {
	Stay, Exit
}
