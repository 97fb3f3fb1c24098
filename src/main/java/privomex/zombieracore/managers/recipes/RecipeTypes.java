/*
 * Kinds of configured recipe: plain shaped, or also checked by model data.
 */
package privomex.zombieracore.managers.recipes;

public enum RecipeTypes
{
	DEFAULT, CUSTOM
}
