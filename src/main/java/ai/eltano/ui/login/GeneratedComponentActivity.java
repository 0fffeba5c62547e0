package ai.eltano.ui.login;

import s1.j;

import vk.b_2;

/**
 * Declares nothing itself; subclasses extend j and implement b_2 through it.
 */
public abstract class GeneratedComponentActivity extends j implements b_2 {
}
